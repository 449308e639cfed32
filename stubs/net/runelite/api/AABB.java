// Stand-in for the RuneLite API's AABB: an axis-aligned box by centre and half-extent.
package net.runelite.api;

public interface AABB {
    int getCenterX();
    int getCenterY();
    int getCenterZ();
    int getExtremeX();
    int getExtremeY();
    int getExtremeZ();
}
