// Stand-in for the RuneLite API type SpritePixels: only named in signatures here.
package net.runelite.api;

public interface SpritePixels {
}
