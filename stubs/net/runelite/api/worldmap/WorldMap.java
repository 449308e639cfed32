// Stand-in for the RuneLite API type WorldMap: only named in signatures here.
package net.runelite.api.worldmap;

public interface WorldMap {
}
