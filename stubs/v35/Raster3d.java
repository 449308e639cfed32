// Stand-in for the native v35 client: the 3D rasterizer's HSL palette and classic textures.
package v35;

import java.util.Random;

public class Raster3d {
    /** 16-bit HSL (hue 6 bits << 10, saturation 3 bits << 7, lightness 7 bits) to RGB. */
    public static int[] palette = new int[65536];
    /** Classic textures by id; ids 1, 17 (64x64) and 24 (128x128) are loaded. */
    public static Texture[] textures = new Texture[50];
    /** Scroll speed per texture id; 0 = not animated. */
    public static int[] scroll = new int[60];

    static {
        init();
    }

    public static void init() {
        for (int i = 0; i < 65536; i++) {
            double h = (i >> 10 & 63) / 64.0 + 0.0078125, s = (i >> 7 & 7) / 8.0 + 0.0625, l = (i & 127) / 128.0;
            double r = l, g = l, b = l;
            if (l > 0) {
                double q = l < 0.5 ? l * (1 + s) : l + s - l * s, p = 2 * l - q;
                r = hue(p, q, h + 1 / 3.0);
                g = hue(p, q, h);
                b = hue(p, q, h - 1 / 3.0);
            }
            int rgb = channel(r) << 16 | channel(g) << 8 | channel(b);
            palette[i] = rgb == 0 ? 1 : rgb;
        }
        textures = new Texture[50];
        textures[1] = texture(64, 42, (x, y, n) -> (int) (7.5 + 7 * Math.sin((x + y) / 5.0)));
        textures[17] = texture(64, 2, (x, y, n) -> n.nextInt(16));
        textures[24] = texture(128, 8, (x, y, n) -> y % 16 == 0 || (x + y / 16 % 2 * 16) % 32 == 0 ? 2 : 9 + n.nextInt(4));
        scroll = new int[60];
        scroll[17] = scroll[24] = scroll[40] = 1;
        scroll[34] = scroll[59] = 2;
    }

    private interface Pattern {
        int index(int x, int y, Random noise);
    }

    private static Texture texture(int size, int hue, Pattern pattern) {
        int[] colours = new int[16];
        for (int k = 0; k < 16; k++) colours[k] = palette[Model.hsl(hue, 5, 16 + k * 6)];
        byte[] pixels = new byte[size * size];
        Random noise = new Random(hue);
        for (int i = 0; i < pixels.length; i++) pixels[i] = (byte) pattern.index(i % size, i / size, noise);
        return new Texture(size, colours, pixels);
    }

    private static double hue(double p, double q, double t) {
        t = t < 0 ? t + 1 : t > 1 ? t - 1 : t;
        return 6 * t < 1 ? p + (q - p) * 6 * t : 2 * t < 1 ? q : 3 * t < 2 ? p + (q - p) * (2 / 3.0 - t) * 6 : p;
    }

    private static int channel(double value) {
        return Math.min(255, (int) (Math.pow(value, 0.8) * 256));
    }

    /** The texture as 128*128 RGB (a 64x64 one doubled into 2x2 blocks), or null when there is none. */
    public static int[] texels(int id) {
        Texture t = id < 0 || id >= textures.length ? null : textures[id];
        if (t == null) return null;
        int[] out = new int[128 * 128];
        int scale = 128 / t.width;
        for (int i = 0; i < out.length; i++)
            out[i] = t.palette[t.pixels[i % 128 / scale + i / 128 / scale * t.width] & 255];
        return out;
    }
}
