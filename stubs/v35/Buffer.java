// Stand-in for the native v35 client: an offscreen 2D pixel buffer (game area, chat, tabs).
package v35;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class Buffer {
    public int width, height;
    public int[] pixels;
    /** The host's own Java2D view of the pixels, for drawing text and for drawing itself on the canvas. */
    public final BufferedImage image;

    public Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }
}
