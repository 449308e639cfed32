// Stand-in for the RuneLite API type VarbitComposition: only named in signatures here.
package net.runelite.api;

public interface VarbitComposition {
}
