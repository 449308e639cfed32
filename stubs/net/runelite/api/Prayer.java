// Stand-in for the RuneLite API type Prayer: only named in signatures here.
package net.runelite.api;

public interface Prayer {
}
