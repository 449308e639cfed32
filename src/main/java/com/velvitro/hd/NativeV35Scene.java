package com.velvitro.hd;

/** Reads native tile paints, tile models and corner heights into plain copies. */
public final class NativeV35Scene {
  /** A flat tile: corner colours SW, SE, NE, NW, its minimap RGB and texture. */
  public static final class Paint {
    public final int[] colors;
    public final int rgb, texture;
    public final boolean flat;

    Paint(int[] colors, int rgb, int texture, boolean flat) {
      this.colors = colors;
      this.rgb = rgb;
      this.texture = texture;
      this.flat = flat;
    }
  }

  /**
   * A shaped tile. The data rows are vertex X/Y/Z, face indices A/B/C, triangle colours A/B/C and
   * texture ids, as RuneLiteTerrain.Model documents; they are the native arrays themselves.
   */
  public static final class TileModel {
    public final int underlay, overlay, shape, rotation;
    public final int[][] data;
    public final boolean flat;

    TileModel(int underlay, int overlay, int shape, int rotation, int[][] data, boolean flat) {
      this.underlay = underlay;
      this.overlay = overlay;
      this.shape = shape;
      this.rotation = rotation;
      this.data = data;
      this.flat = flat;
    }
  }

  private static final String[] ROWS = {"vertexX", "vertexY", "vertexZ", "faceA", "faceB", "faceC",
      "colorA", "colorB", "colorC", "textures"};

  private final NativeV35Access access;

  public NativeV35Scene(NativeV35Access access) {
    this.access = access;
  }

  public Paint paint(Object paint) {
    int[] colors = {access.integer("paint", "sw", paint), access.integer("paint", "se", paint),
        access.integer("paint", "ne", paint), access.integer("paint", "nw", paint)};
    return new Paint(colors, access.integer("paint", "rgb", paint),
        access.integer("paint", "texture", paint), access.bool("paint", "flat", paint));
  }

  public TileModel model(Object model) {
    int[][] data = new int[ROWS.length][];
    for (int row = 0; row < ROWS.length; row++)
      data[row] = (int[]) access.read("tilemodel", ROWS[row], model);
    return new TileModel(access.integer("tilemodel", "underlay", model),
        access.integer("tilemodel", "overlay", model), access.integer("tilemodel", "shape", model),
        access.integer("tilemodel", "rotation", model), data, access.bool("tilemodel", "flat", model));
  }

  /** The height of corner (x, y) on a plane, x and y in 0..104. */
  public int height(Object scene, int plane, int x, int y) {
    return ((int[][][]) access.read("scene", "heights", scene))[plane][x][y];
  }
}
