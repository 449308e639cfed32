package com.velvitro.hd;

/** Reads the native client's textures as 128x128 packed 24-bit RGB. */
public final class NativeV35Textures {
  private static final int SIZE = 128;

  private final NativeV35Access access;

  public NativeV35Textures(NativeV35Access access) {
    this.access = access;
  }

  /**
   * The native classic texture: palette-indexed, 64 or 128 square, a 64 one doubled into 2x2
   * blocks. Null where there is none; a malformed one throws.
   */
  public int[] legacy(int id) {
    Object[] textures = (Object[]) access.read("raster3d", "textures", null);
    if (textures == null || id < 0 || id >= textures.length || textures[id] == null) return null;
    Object texture = textures[id];
    int width = access.integer("texture", "width", texture);
    int height = access.integer("texture", "height", texture);
    int[] palette = (int[]) access.read("texture", "palette", texture);
    byte[] pixels = (byte[]) access.read("texture", "pixels", texture);
    if (width != height || (width != 64 && width != SIZE) || palette == null || pixels == null
        || pixels.length != width * height)
      throw new IllegalStateException("Invalid native legacy texture");
    int scale = SIZE / width;
    int[] output = new int[SIZE * SIZE];
    for (int y = 0; y < SIZE; y++)
      for (int x = 0; x < SIZE; x++) {
        int index = pixels[x / scale + y / scale * width] & 255;
        if (index >= palette.length) throw new IllegalStateException("Invalid native legacy texture");
        output[x + y * SIZE] = palette[index] & 0xFFFFFF;
      }
    return output;
  }

  /** The native texel array for the id, as RGB; null where the client has none. */
  public int[] load(int id) {
    int[] texels = (int[]) access.call("raster3d.texels", null, new Class<?>[] {int.class},
        new Object[] {id});
    if (texels == null || texels.length != SIZE * SIZE) return null;
    int[] output = new int[SIZE * SIZE];
    for (int i = 0; i < output.length; i++) output[i] = texels[i] & 0xFFFFFF;
    return output;
  }

  /** 1 (scrolling along V) for a texture that the native client animates, else 0. */
  public int animationDirection(int id) {
    return animationSpeed(id) == 0 ? 0 : 1;
  }

  public int animationSpeed(int id) {
    int[] scroll = (int[]) access.read("raster3d", "scroll", null);
    return scroll == null || id < 0 || id >= scroll.length ? 0 : scroll[id];
  }
}
