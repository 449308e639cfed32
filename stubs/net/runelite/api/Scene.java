// Stand-in for the RuneLite API's Scene: the loaded region's tiles and terrain.
package net.runelite.api;

/**
 * Declares only some of the members of RuneLite's Scene interface.
 */
public interface Scene {
    Tile[][][] getTiles();
    Tile[][][] getExtendedTiles();
    int[][][] getTileHeights();
    short[][][] getUnderlayIds();
    short[][][] getOverlayIds();
    byte[][][] getTileShapes();
    byte[][][] getExtendedTileSettings();
    int getBaseX();
    int getBaseY();
    boolean isInstance();
    int[][][] getInstanceTemplateChunks();
    int[] getMapRegions();
    int getWorldViewId();
    int getMinLevel();
    void setMinLevel(int level);
    int getDrawDistance();
    void setDrawDistance(int distance);
    int getRoofRemovalMode();
    void setRoofRemovalMode(int mode);
    void removeTile(Tile tile);
}
