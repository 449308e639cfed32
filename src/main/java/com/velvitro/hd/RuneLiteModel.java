/*
 * Adapts a native v35 model snapshot to RuneLite's Model interface and to NativeUvProvider.
 * Geometry, colors, normals and UVs are read straight from the held NativeV35ModelData, and
 * rotate, translate and scale change those arrays in place. Bounds come in two forms. The bounding
 * cylinder (radius, diameter, bottomY, xyzMag) is recomputed when the data changes, gated through
 * NativeV35DerivedCache. Per-orientation AABBs are cached in a map that every geometry change
 * clears. Animation, override, texture-index and node members return fixed zero or null values.
 */
package com.velvitro.hd;

import java.util.HashMap;
import java.util.Map;

import net.runelite.api.AABB;
import net.runelite.api.Model;
import net.runelite.api.Node;

import rs117.hd.model.NativeUvProvider;

/** Native v35 model data exposed as a RuneLite model. */
public final class RuneLiteModel implements Model, NativeUvProvider {

  private NativeV35ModelData data;
  private int sceneId = 0;
  private int bufferOffset;
  private int uvBufferOffset;
  private int modelHeight;
  private int bottomY;
  private int radius;
  private int diameter;
  private int xyzMag;
  private final Map<Integer, AABB> bounds = new HashMap<>();

  /**
   * Returns the held data object, so callers can tell whether a refresh swapped in different data.
   */
  public Object snapshotIdentity() {
    return data;
  }

  public RuneLiteModel(NativeV35ModelData data) {
    refresh(data);
  }

  /**
   * Resets the height to the new data's own value and drops both the cached AABBs and the shared
   * bounds state before recomputing, so a reused wrapper does not keep the previous model's
   * bounds.
   */
  public void refresh(NativeV35ModelData data) {
    this.data = data;
    modelHeight = data.height;
    bounds.clear();
    NativeV35DerivedCache.invalidateBounds(this);
    calculateBoundsCylinder();
  }

  public float[] getFaceTextureUVCoordinates(int face) {
    return data.uvs[face];
  }

  /**
   * Writes three vertices at a stride of four floats: u, then v, then 0, leaving the fourth slot
   * of each untouched. The destination therefore needs at least eleven entries. A face without UVs
   * returns false and writes nothing.
   */
  public boolean fillNativeUvs(int face, float[] destination) {
    float[] uvs = data.uvs[face];
    if (uvs == null) return false;
    for (int vertex = 0; vertex < 3; vertex++) {
      destination[vertex * 4] = uvs[vertex * 2];
      destination[vertex * 4 + 1] = uvs[vertex * 2 + 1];
      destination[vertex * 4 + 2] = 0;
    }
    return true;
  }

  public long nativeUvHash() {
    return NativeV35DerivedCache.uvHash(data.uvs);
  }

  public int getVerticesCount() { return data.mesh.vertexCount(); }
  @Override public float[] getVerticesX() { return data.mesh.x; }
  @Override public float[] getVerticesY() { return data.mesh.y; }
  @Override public float[] getVerticesZ() { return data.mesh.z; }
  @Override public int getFaceCount() { return data.mesh.faceCount(); }
  @Override public int[] getFaceIndices1() { return data.mesh.a; }
  @Override public int[] getFaceIndices2() { return data.mesh.b; }
  @Override public int[] getFaceIndices3() { return data.mesh.c; }
  @Override public int[] getFaceColors1() { return data.colorA; }
  @Override public int[] getFaceColors2() { return data.colorB; }
  @Override public int[] getFaceColors3() { return data.colorC; }
  public short[] getUnlitFaceColors() { return data.unlit; }
  @Override public byte[] getFaceTransparencies() { return data.alpha; }

  public byte[] getFaceRenderPriorities() { return data.priorities; }

  @Override
  public short[] getFaceTextures() { return data.textures; }

  public byte[] getFaceBias() {
    return null; // No per-face bias data is available.
  }

  public int[] getVertexNormalsX() { return data.normalX; }

  public int[] getVertexNormalsY() { return data.normalY; }

  public int[] getVertexNormalsZ() { return data.normalZ; }

  /**
   * The scene id starts at 0 and the buffer offsets start unset; callers assign them.
   */
  public int getSceneId() { return sceneId; }
  public void setSceneId(int id) { sceneId = id; }
  public int getBufferOffset() { return bufferOffset; }
  public void setBufferOffset(int offset) { bufferOffset = offset; }
  public int getUvBufferOffset() { return uvBufferOffset; }
  public void setUvBufferOffset(int offset) { uvBufferOffset = offset; }
  @Override public Model getModel() { return this; }
  public Model getUnskewedModel() { return null; }
  public int getModelHeight() { return modelHeight; }
  public void setModelHeight(int height) { modelHeight = height; }
  public int getAnimationHeightOffset() { return 0; }
  public int getRenderMode() { return 0; }
  public byte getTransparency() { return 0; }
  public byte getOverrideAmount() { return 0; }
  public byte getOverrideHue() { return 0; }
  public byte getOverrideSaturation() { return 0; }
  public byte getOverrideLuminance() { return 0; }
  public byte[] getTextureFaces() { return null; }
  public int[] getTexIndices1() { return null; }
  public int[] getTexIndices2() { return null; }
  public int[] getTexIndices3() { return null; }
  public long getHash() { return 0; }
  public Node getNext() { return null; }
  public Node getPrevious() { return null; }
  public void unlink() { throw new UnsupportedOperationException("Snapshot node"); }

  public boolean useBoundingBox() {
    return false;
  }

  public int getBottomY() { return bottomY; }

  @Override
  public int getRadius() { return radius; }

  @Override
  public int getDiameter() { return diameter; }

  public int getXYZMag() { return xyzMag; }

  public void calculateBoundsCylinder() {
    // Returns early when the shared cache reports no recompute is needed, which leaves the
    // previous cylinder values in place.
    if (!NativeV35DerivedCache.beginBounds(this)) return;
    double radiusSquared = 0;
    int vertical = 0;
    bottomY = 0;
    for (int v = 0; v < getVerticesCount(); v++) {
      double x = data.mesh.x[v];
      double y = data.mesh.y[v];
      double z = data.mesh.z[v];
      // The cylinder radius uses only X and Z. vertical takes the largest ceil(-y) and bottomY the
      // largest ceil(y), both floored at 0. Example: vertices (3,-4,0) and (0,2,0) give
      // radiusSquared 9, vertical 4 and bottomY 2.
      radiusSquared = Math.max(radiusSquared, x * x + z * z);
      vertical = Math.max(vertical, (int) Math.ceil(-y));
      bottomY = Math.max(bottomY, (int) Math.ceil(y));
    }
    // Continuing the example: xyzMag is 3, radius is ceil(sqrt(9+16)) = 5, and diameter is 5 +
    // ceil(sqrt(9+4)) = 5 + 4 = 9. A model with no vertices leaves all four at 0.
    xyzMag = (int) Math.ceil(Math.sqrt(radiusSquared));
    radius = (int) Math.ceil(Math.sqrt(radiusSquared + (double) vertical * vertical));
    diameter = radius + (int) Math.ceil(Math.sqrt(radiusSquared + (double) bottomY * bottomY));
  }

  public void calculateExtreme(int orientation) {
    getAABB(orientation);
  }

  public AABB getAABB(int orientation) {
    // The mask keeps 2048 steps per turn, so orientation 2048 shares the cached box of orientation
    // 0. Orientation 512 gives angle PI/2, sin 1 and cos 0, so x becomes z and z becomes -x, the
    // same mapping rotate(1) applies.
    int index = orientation & 0x7ff;
    AABB cached = bounds.get(index);
    if (cached != null) return cached;
    double angle = Math.PI * index / 1024.0;
    double sin = Math.sin(angle);
    double cos = Math.cos(angle);
    double minX = 0;
    double maxX = 0;
    double minY = 0;
    double maxY = 0;
    double minZ = 0;
    double maxZ = 0;
    for (int v = 0; v < getVerticesCount(); v++) {
      double x = data.mesh.x[v] * cos + data.mesh.z[v] * sin;
      double y = data.mesh.y[v];
      double z = data.mesh.z[v] * cos - data.mesh.x[v] * sin;
      // The first vertex seeds the ranges; with no vertices every range stays 0.
      if (v == 0) {
        minX = maxX = x;
        minY = maxY = y;
        minZ = maxZ = z;
      } else {
        minX = Math.min(minX, x); maxX = Math.max(maxX, x);
        minY = Math.min(minY, y); maxY = Math.max(maxY, y);
        minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
      }
    }
    // Centers are floored midpoints and extremes are ceiled half-widths. The X and Z extremes are
    // raised to at least 32 but Y is not, so an empty model yields extremes of 32, 0 and 32.
    int centerX = (int) Math.floor((minX + maxX) / 2), centerY = (int) Math.floor((minY + maxY) / 2),
        centerZ = (int) Math.floor((minZ + maxZ) / 2),
        extremeX = Math.max(32, (int) Math.ceil((maxX - minX) / 2)),
        extremeY = (int) Math.ceil((maxY - minY) / 2),
        extremeZ = Math.max(32, (int) Math.ceil((maxZ - minZ) / 2));
    AABB result = new AABB() {
      public int getCenterX() { return centerX; }
      public int getCenterY() { return centerY; }
      public int getCenterZ() { return centerZ; }
      public int getExtremeX() { return extremeX; }
      public int getExtremeY() { return extremeY; }
      public int getExtremeZ() { return extremeZ; }
    };
    bounds.put(index, result);
    return result;
  }

  @Override public Model rotateY90Ccw() { rotate(1); return this; }
  @Override public Model rotateY180Ccw() { rotate(2); return this; }
  @Override public Model rotateY270Ccw() { rotate(3); return this; }

  /**
   * A value of 1 turns by 90 degrees, 2 by 180, and any other value takes the 270-degree branch.
   * The normals turn with the positions.
   */
  private void rotate(int quarterTurns) {
    for (int vertex = 0; vertex < getVerticesCount(); vertex++) {
      float x = data.mesh.x[vertex], z = data.mesh.z[vertex];
      int nx = data.normalX[vertex], nz = data.normalZ[vertex];
      if (quarterTurns == 1) { data.mesh.x[vertex] = z; data.mesh.z[vertex] = -x; data.normalX[vertex] = nz; data.normalZ[vertex] = -nx; }
      else if (quarterTurns == 2) { data.mesh.x[vertex] = -x; data.mesh.z[vertex] = -z; data.normalX[vertex] = -nx; data.normalZ[vertex] = -nz; }
      else { data.mesh.x[vertex] = -z; data.mesh.z[vertex] = x; data.normalX[vertex] = -nz; data.normalZ[vertex] = nx; }
    }
    // Only the AABBs are dropped. A turn about Y leaves x*x+z*z and y unchanged, so the bounding
    // cylinder stays valid.
    bounds.clear();
  }

  @Override
  public Model translate(int x, int y, int z) {
    for (int vertex = 0; vertex < getVerticesCount(); vertex++) {
      data.mesh.x[vertex] += x; data.mesh.y[vertex] += y; data.mesh.z[vertex] += z;
    }
    // Translation moves vertices relative to the origin the cylinder is measured from, so the
    // cylinder must be recomputed.
    bounds.clear();
    NativeV35DerivedCache.invalidateBounds(this);
    calculateBoundsCylinder();
    return this;
  }

  @Override
  public Model scale(int x, int y, int z) {
    for (int vertex = 0; vertex < getVerticesCount(); vertex++) {
      // Factors are in 128ths: 128 leaves an axis unchanged, 256 doubles it and 64 halves it.
      data.mesh.x[vertex] *= x / 128f;
      data.mesh.y[vertex] *= y / 128f;
      data.mesh.z[vertex] *= z / 128f;
      // Normals are divided by the same factor, so a 256 scale halves that component. A zero
      // factor sets the component to 0 instead of dividing by zero.
      data.normalX[vertex] = x == 0 ? 0 : (int) (data.normalX[vertex] * 128f / x);
      data.normalY[vertex] = y == 0 ? 0 : (int) (data.normalY[vertex] * 128f / y);
      data.normalZ[vertex] = z == 0 ? 0 : (int) (data.normalZ[vertex] * 128f / z);
    }
    bounds.clear();
    NativeV35DerivedCache.invalidateBounds(this);
    calculateBoundsCylinder();
    return this;
  }

  public void drawFrustum(int orientation, int x, int y, int z, int canvasX,
      int canvasY, int zoom) {
    throw new UnsupportedOperationException("Use the native inventory renderer");
  }

  public void drawOrtho(int orientation, int x, int y, int z, int yaw, int pitch, int xyzMag,
      int zoom) {
    throw new UnsupportedOperationException("Use the native inventory renderer");
  }
}
