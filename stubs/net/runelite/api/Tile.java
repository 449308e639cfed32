// Stand-in for the RuneLite API's Tile: one square of the scene.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface Tile {
    SceneTilePaint getSceneTilePaint();
    SceneTileModel getSceneTileModel();
    int getPlane();
    int getRenderLevel();
    Point getSceneLocation();
    LocalPoint getLocalLocation();
    WorldPoint getWorldLocation();
    Tile getBridge();
    GameObject[] getGameObjects();
    WallObject getWallObject();
    DecorativeObject getDecorativeObject();
    GroundObject getGroundObject();
}
