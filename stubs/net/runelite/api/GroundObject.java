// Stand-in for the RuneLite API's GroundObject: a floor decoration.
package net.runelite.api;

public interface GroundObject extends TileObject {
    Renderable getRenderable();
}
