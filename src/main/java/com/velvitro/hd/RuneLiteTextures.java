/*
 * Serves v35 texture pixels to RuneLite through TextureProvider. load takes pixels from the
 * optional cache source or the native loader, falling back to the native legacy path. It then
 * applies the brightness curve and stores the result in a fixed table of Pixels textures whose
 * animation data comes from the native source. getTextures rebuilds that table by loading every
 * id.
 */
package com.velvitro.hd;

import net.runelite.api.Node;
import net.runelite.api.Texture;
import net.runelite.api.TextureProvider;

/** Exposes v35 textures through RuneLite's texture provider. */
public final class RuneLiteTextures implements TextureProvider {

  private final NativeV35Textures nativeTextures;
  private final V35CacheTextures cacheTextures;
  /**
   * Indexed by texture id, so only ids 0 to 677 can be stored. A larger id that finds pixels
   * throws ArrayIndexOutOfBoundsException when the slot is written.
   */
  private final Texture[] textures = new Texture[678];
  private double brightness = 1;

  public RuneLiteTextures(NativeV35Textures nativeTextures) {
    this(nativeTextures, null);
  }

  public RuneLiteTextures(NativeV35Textures nativeTextures, V35CacheTextures cacheTextures) {
    this.nativeTextures = nativeTextures;
    this.cacheTextures = cacheTextures;
  }

  public double getBrightness() { return brightness; }

  public void setBrightness(double brightness) {
    // Accepts values above 0 up to 4 and rejects NaN and the infinities; a value of 1 turns off
    // the adjustment in load.
    if (!Double.isFinite(brightness) || brightness <= 0 || brightness > 4) {
      throw new IllegalArgumentException("Invalid texture brightness");
    }
    this.brightness = brightness;
  }

  @Override
  public Texture[] getTextures() {
    boolean any = false;
    // Every id is reloaded, so a brightness change reaches all textures. Any id whose load returns
    // null is cleared from the table.
    for (int i = 0; i < textures.length; i++) {
      textures[i] = load(i) == null ? null : textures[i];
      any |= textures[i] != null;
    }
    // Returns a copy of the table, or an empty array when no id loaded.
    return any ? textures.clone() : new Texture[0];
  }

  @Override
  public int[] load(int id) {
    int[] pixels = null;
    // When the system property is set, ids up to 50 try the legacy path first. Only the error with
    // the exact invalid-texture message is swallowed; any other IllegalStateException propagates.
    if (Boolean.getBoolean("velvitro.gpu.enabled") && id <= 50) {
      try {
        pixels = nativeTextures.legacy(id);
      } catch (IllegalStateException error) {
        if (!"Invalid native legacy texture".equals(error.getMessage())) throw error;
      }
    }
    // Fallback order: cache textures when present, otherwise native load, then legacy, where an
    // invalid legacy texture leaves the id without pixels.
    if (pixels == null) pixels = cacheTextures == null ? nativeTextures.load(id) : cacheTextures.load(id);
    if (pixels == null) {
      try {
        pixels = nativeTextures.legacy(id);
      } catch (IllegalStateException error) {
        if (!"Invalid native legacy texture".equals(error.getMessage())) throw error;
      }
    }
    if (pixels == null) return null;
    if (brightness != 1) {
      for (int i = 0; i < pixels.length; i++) {
        int color = pixels[i];
        // Zero pixels are left unchanged. Each channel is raised to the brightness power on a
        // 0-to-1 scale, so a channel of 128 at brightness 2 becomes 0.5 squared times 256 = 64.
        if (color == 0) continue;
        int red = (int) (Math.pow((color >>> 16) / 256.0, brightness) * 256.0);
        int green = (int) (Math.pow((color >>> 8 & 255) / 256.0, brightness) * 256.0);
        int blue = (int) (Math.pow((color & 255) / 256.0, brightness) * 256.0);
        pixels[i] = (red << 16) | (green << 8) | blue;
      }
    }
    // The texture object is created once per id; later loads only replace its pixels.
    if (textures[id] == null) {
      textures[id] = new Pixels(nativeTextures.animationDirection(id), nativeTextures.animationSpeed(id));
    }
    ((Pixels) textures[id]).pixels = pixels;
    return pixels;
  }

  public int getDefaultColor(int id) {
    throw new UnsupportedOperationException("Native texture RGB is not an HSL default color");
  }

  private static final class Pixels implements Texture {
    private final int direction, speed;
    private int[] pixels;
    private float u, v;

    Pixels(int direction, int speed) { this.direction = direction; this.speed = speed; }
    /**
     * Returns a copy, so callers cannot alter the stored pixels.
     */
    public int[] getPixels() { return pixels.clone(); }
    public int getAnimationDirection() { return direction; }
    public int getAnimationSpeed() { return speed; }
    public boolean isLoaded() { return pixels != null; }
    public float getU() { return u; }
    public void setU(float value) { u = value; }
    public float getV() { return v; }
    public void setV(float value) { v = value; }
    public long getHash() { return 0; }
    public Node getNext() { return null; }
    public Node getPrevious() { return null; }
    public void unlink() { throw new UnsupportedOperationException("Read-only texture snapshot"); }
  }
}
