// Stand-in for the native v35 client: the loaded region's terrain ids and settings.
package v35;

public class Terrain {
    public byte[][][] underlays = new byte[4][104][104], overlays = new byte[4][104][104],
        shapes = new byte[4][104][104], settings = new byte[4][104][104];
}
