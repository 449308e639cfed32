// Stand-in for the RuneLite API's GameObject: a sized scene object.
package net.runelite.api;

public interface GameObject extends TileObject {
    Renderable getRenderable();
    int getOrientation();
    int getModelOrientation();
    int sizeX();
    int sizeY();
    Point getSceneMinLocation();
    Point getSceneMaxLocation();
}
