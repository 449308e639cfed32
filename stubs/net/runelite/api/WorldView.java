// Stand-in for the RuneLite API's WorldView: a scene with its actors and heights.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * Declares only part of RuneLite's WorldView, which also offers `getCollisionMaps`.
 */
public interface WorldView {
    int getId();
    boolean isTopLevel();
    Scene getScene();
    int getPlane();
    IndexedObjectSet<? extends Player> players();
    IndexedObjectSet<? extends NPC> npcs();
    IndexedObjectSet<? extends WorldEntity> worldEntities();
    IndexedObjectSet<? extends WorldView> worldViews();
    int getSizeX();
    int getSizeY();
    int[][][] getTileHeights();
    byte[][][] getTileSettings();
    int getBaseX();
    int getBaseY();
    boolean isInstance();
    int[] getMapRegions();
    int[][][] getInstanceTemplateChunks();
    Projection getMainWorldProjection();
    Projection getCanvasProjection();
    int getTileHeight(int x, int y, int plane);
    boolean contains(LocalPoint point);
    boolean contains(WorldPoint point);
    Tile getSelectedSceneTile();
    int getYellowClickAction();
}
