// Stand-in for the native v35 client: the scene graph of the loaded region.
package v35;

public class Scene {
    public static int drawDistance = 25;
    public int minLevel;
    public Tile[][][] tiles = new Tile[4][104][104];
    /** Corner heights [plane][x][y], shared with Client.heights; negative is up. */
    public int[][][] heights;

    public void distance(int tiles) {
        drawDistance = tiles;
    }
}
