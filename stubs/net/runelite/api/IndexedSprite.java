// Stand-in for the RuneLite API type IndexedSprite: only named in signatures here.
package net.runelite.api;

public interface IndexedSprite {
}
