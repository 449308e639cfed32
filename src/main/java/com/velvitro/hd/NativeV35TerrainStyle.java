package com.velvitro.hd;

/**
 * How the classic GPU renderer draws terrain under the native ground-texture toggle. With the
 * toggle on, a textured tile takes its texture's HSL-lit layer (2048 + id): its HSL colour lit by
 * the texture's brightness. Untextured tiles, and all tiles with the toggle off, take the palette.
 */
public final class NativeV35TerrainStyle {
  /** The native colour of a hidden untextured triangle. */
  private static final int HIDDEN = 12345678;

  private static boolean textures;

  private NativeV35TerrainStyle() {}

  /** Reads the native toggle; true when it changed since the last call. */
  public static boolean refresh(NativeV35Access access) {
    boolean value = access.bool("client", "groundTextures", null);
    boolean changed = value != textures;
    textures = value;
    return changed;
  }

  public static int texture(int id) {
    return id < 0 || !textures ? -1 : 2048 + id;
  }

  public static boolean visible(int colour, int texture) {
    return texture >= 0 || colour != HIDDEN;
  }

  /** The 16-bit HSL colour, for both the palette and the HSL-lit layer. */
  public static int colour(int colour, int texture) {
    return colour & 0xFFFF;
  }
}
