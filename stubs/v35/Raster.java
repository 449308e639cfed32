// Stand-in for the native v35 client: the 2D rasterizer's current target.
package v35;

public class Raster {
    /** The pixels of the buffer being drawn: the game area buffer during a frame. */
    public static int[] pixels;
}
