// Stand-in for the RuneLite API type EnumComposition: only named in signatures here.
package net.runelite.api;

public interface EnumComposition {
}
