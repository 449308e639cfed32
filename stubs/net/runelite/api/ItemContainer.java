// Stand-in for the RuneLite API type ItemContainer: only named in signatures here.
package net.runelite.api;

public interface ItemContainer {
}
