// Stand-in for the RuneLite API type StructComposition: only named in signatures here.
package net.runelite.api;

public interface StructComposition {
}
