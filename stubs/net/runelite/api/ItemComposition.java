// Stand-in for the RuneLite API type ItemComposition: only named in signatures here.
package net.runelite.api;

public interface ItemComposition {
}
