/*
 * Wraps native v35 scene terrain records as RuneLite SceneTilePaint and SceneTileModel objects.
 * Paint copies its corner colors, so they can be edited without touching the native record, while
 * Model reads the native arrays directly. Both types carry buffer offset and length slots that
 * start at 0 and are filled in by the code that uploads the geometry.
 */
package com.velvitro.hd;

import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;

/** RuneLite terrain views over native v35 scene data. */
public final class RuneLiteTerrain {

  /**
   * Serves only as a holder for the two nested types and is never instantiated.
   */
  private RuneLiteTerrain() {}

  public static final class Paint implements SceneTilePaint {
    private final int[] colors;
    private final int rgb;
    private int texture, bufferLen;
    private int bufferOffset, uvBufferOffset;
    private final boolean flat;

    public Paint(NativeV35Scene.Paint paint) {
      // Cloned so the color setters change only this wrapper. The array must hold at least four
      // entries, read in the order southwest, southeast, northeast, northwest.
      colors = paint.colors.clone();
      rgb = paint.rgb;
      texture = paint.texture;
      flat = paint.flat;
    }

    /**
     * Returns the native rgb value read at construction; unlike the corner colors, it has no
     * setter.
     */
    public int getRBG() { return rgb; }
    @Override public int getSwColor() { return colors[0]; }
    public void setSwColor(int color) {
      colors[0] = color;
    }

    @Override public int getSeColor() { return colors[1]; }
    public void setSeColor(int color) {
      colors[1] = color;
    }

    @Override public int getNeColor() { return colors[2]; }
    public void setNeColor(int color) {
      colors[2] = color;
    }

    @Override public int getNwColor() { return colors[3]; }
    public void setNwColor(int color) {
      colors[3] = color;
    }

    @Override public int getTexture() { return texture; }
    public void setTexture(int id) {
      texture = id;
    }

    public boolean isFlat() { return flat; }
    public int getBufferOffset() { return bufferOffset; }
    public void setBufferOffset(int offset) {
      bufferOffset = offset;
    }

    public int getUvBufferOffset() { return uvBufferOffset; }
    public void setUvBufferOffset(int offset) {
      uvBufferOffset = offset;
    }

    public int getBufferLen() { return bufferLen; }
    public void setBufferLen(int length) {
      bufferLen = length;
    }
  }

  public static final class Model implements SceneTileModel {
    /**
     * Held by reference, so any change to the returned arrays shows up in the native record.
     */
    private final NativeV35Scene.TileModel data;
    private int bufferOffset, uvBufferOffset, bufferLen;

    public Model(NativeV35Scene.TileModel data) {
      this.data = data;
    }

    public int getModelUnderlay() { return data.underlay; }
    public int getModelOverlay() { return data.overlay; }
    public int getShape() { return data.shape; }
    public int getRotation() { return data.rotation; }
    @Override
    public int[] getVertexX() {
      // The rows of data.data are fixed slots: rows 0 to 2 hold vertex coordinates, 3 to 5 the
      // face arrays, 6 to 8 the triangle colors and 9 the texture ids. A record with fewer than
      // ten rows throws on the higher getters.
      return data.data[0];
    }

    @Override
    public int[] getVertexY() {
      return data.data[1];
    }

    @Override
    public int[] getVertexZ() {
      return data.data[2];
    }

    @Override
    public int[] getFaceX() {
      return data.data[3];
    }

    @Override
    public int[] getFaceY() {
      return data.data[4];
    }

    @Override
    public int[] getFaceZ() {
      return data.data[5];
    }

    @Override
    public int[] getTriangleColorA() {
      return data.data[6];
    }

    @Override
    public int[] getTriangleColorB() {
      return data.data[7];
    }

    @Override
    public int[] getTriangleColorC() {
      return data.data[8];
    }

    @Override
    public int[] getTriangleTextureId() {
      return data.data[9];
    }

    @Override public boolean isFlat() { return data.flat; }
    public int getBufferOffset() { return bufferOffset; }
    public void setBufferOffset(int offset) {
      bufferOffset = offset;
    }

    public int getUvBufferOffset() { return uvBufferOffset; }
    public void setUvBufferOffset(int offset) {
      uvBufferOffset = offset;
    }

    public int getBufferLen() { return bufferLen; }
    public void setBufferLen(int length) {
      bufferLen = length;
    }
  }
}
