// Stand-in for the RuneLite API type TileFunction: only named in signatures here.
package net.runelite.api;

public interface TileFunction {
}
