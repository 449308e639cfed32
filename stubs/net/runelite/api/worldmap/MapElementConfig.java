// Stand-in for the RuneLite API type MapElementConfig: only named in signatures here.
package net.runelite.api.worldmap;

public interface MapElementConfig {
}
