// Stand-in for the native v35 client: a classic palette-indexed texture.
package v35;

public class Texture {
    public int width, height;
    public int[] palette;
    public byte[] pixels;

    public Texture(int size, int[] palette, byte[] pixels) {
        width = height = size;
        this.palette = palette;
        this.pixels = pixels;
    }
}
