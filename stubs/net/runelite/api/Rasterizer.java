// Stand-in for the RuneLite API type Rasterizer: only named in signatures here.
package net.runelite.api;

public interface Rasterizer {
}
