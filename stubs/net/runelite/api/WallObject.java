// Stand-in for the RuneLite API's WallObject: a wall with up to two renderables.
package net.runelite.api;

public interface WallObject extends TileObject {
    Renderable getRenderable1();
    Renderable getRenderable2();
    int getOrientationA();
    int getOrientationB();
}
