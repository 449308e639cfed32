// Stand-in for the RuneLite API's DecorativeObject: a wall decoration.
package net.runelite.api;

public interface DecorativeObject extends TileObject {
    Renderable getRenderable();
    Renderable getRenderable2();
    int getXOffset();
    int getYOffset();
}
