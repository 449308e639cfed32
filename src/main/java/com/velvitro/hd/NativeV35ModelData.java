/*
 * Snapshots a native model into plain arrays. It takes the mesh through NativeV35Mesh, then reads
 * per-face colours, alpha, priorities and textures, per-vertex normals and the height through
 * NativeV35Access. For each textured face it computes UVs by projecting the face's corners onto
 * its texture triangle.
 */
package com.velvitro.hd;

/**
 * A copy of a native model in the shapes that RuneLiteModel reads. Per-face arrays that the native
 * model lacks stay null; uvs holds 6 floats for each textured face and null for the others.
 */
public final class NativeV35ModelData {
  public NativeV35Mesh.Mesh mesh;
  public int[] colorA, colorB, colorC;
  public short[] unlit;
  public byte[] alpha, priorities;
  public short[] textures;
  public float[][] uvs;
  public int[] normalX, normalY, normalZ;
  public int height;

  private NativeV35ModelData() {}

  public static NativeV35ModelData snapshot(NativeV35Access access, NativeV35Mesh meshes,
      Object nativeModel) {
    NativeV35ModelData data = new NativeV35ModelData();
    NativeV35Mesh.Mesh mesh = meshes.read(nativeModel);
    int faces = mesh.faceCount(), vertices = mesh.vertexCount();
    data.mesh = mesh;
    // copy trims each per-face array to the face count and passes null on when the native model
    // has no such array.
    data.colorA = copy(access, nativeModel, "colorA", faces);
    data.colorB = copy(access, nativeModel, "colorB", faces);
    data.colorC = copy(access, nativeModel, "colorC", faces);
    int[] colors = copy(access, nativeModel, "colors", faces);
    int[] alpha = copy(access, nativeModel, "alpha", faces);
    int[] priorities = copy(access, nativeModel, "priorities", faces);
    int[] textures = copy(access, nativeModel, "textures", faces);
    if (colors != null) {
      data.unlit = new short[faces];
      // The short cast keeps the low 16 bits of each colour.
      for (int f = 0; f < faces; f++) data.unlit[f] = (short) colors[f];
    }
    // bytes keeps the low 8 bits, so an alpha of 255 becomes -1 as a byte.
    data.alpha = bytes(alpha);
    data.priorities = bytes(priorities);
    data.normalX = copy(access, nativeModel, "normalX", vertices);
    data.normalY = copy(access, nativeModel, "normalY", vertices);
    data.normalZ = copy(access, nativeModel, "normalZ", vertices);
    data.height = access.integer("model", "height", nativeModel);
    // Always allocated, so consumers can index it even for an untextured model; entries stay null
    // unless filled below.
    data.uvs = new float[faces][];
    if (textures != null) {
      data.textures = new short[faces];
      int[] p = copy(access, nativeModel, "texP", faces), m = copy(access, nativeModel, "texM", faces),
          n = copy(access, nativeModel, "texN", faces);
      for (int f = 0; f < faces; f++) {
        // A negative texture id marks an untextured face, whose UV entry stays null.
        data.textures[f] = (short) textures[f];
        // A face without its own texture triangle maps over its own corners.
        if (textures[f] >= 0)
          data.uvs[f] = uvs(mesh, f, p == null ? mesh.a[f] : p[f], m == null ? mesh.b[f] : m[f],
              n == null ? mesh.c[f] : n[f]);
      }
    }
    return data;
  }

  /**
   * Projects the face's corners onto the texture triangle P, M, N: P is (0, 0), M is (1, 0) and N
   * is (0, 1), in the triangle's plane.
   */
  private static float[] uvs(NativeV35Mesh.Mesh mesh, int face, int p, int m, int n) {
    // Example: P at (0,0,0), M at (2,0,0) and N at (0,2,0) give u (2,0,0), v (0,2,0), normal
    // (0,0,4), uAxis (8,0,0), vAxis (0,8,0) and both scales 16, so a corner at (1,1,0) maps to
    // (0.5, 0.5).
    double[] origin = point(mesh, p), u = minus(point(mesh, m), origin), v = minus(point(mesh, n), origin);
    // uAxis lies in the plane at right angles to v, so a dot product with it drops the v part of
    // an offset and keeps only the u part; vAxis does the same for v.
    double[] normal = cross(u, v), uAxis = cross(v, normal), vAxis = cross(normal, u);
    double uScale = dot(u, uAxis), vScale = dot(v, vAxis);
    int[] corners = {mesh.a[face], mesh.b[face], mesh.c[face]};
    float[] result = new float[6];
    for (int corner = 0; corner < 3; corner++) {
      double[] offset = minus(point(mesh, corners[corner]), origin);
      // Collinear texture points make the normal, and so both scales, zero; every UV then becomes
      // 0 instead of a division by zero.
      result[corner * 2] = uScale == 0 ? 0 : (float) (dot(offset, uAxis) / uScale);
      result[corner * 2 + 1] = vScale == 0 ? 0 : (float) (dot(offset, vAxis) / vScale);
    }
    return result;
  }

  private static double[] point(NativeV35Mesh.Mesh mesh, int vertex) {
    return new double[] {mesh.x[vertex], mesh.y[vertex], mesh.z[vertex]};
  }

  private static double[] minus(double[] a, double[] b) {
    return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
  }

  private static double[] cross(double[] a, double[] b) {
    return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
  }

  private static double dot(double[] a, double[] b) {
    return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
  }

  private static int[] copy(NativeV35Access access, Object model, String name, int count) {
    int[] source = (int[]) access.read("model", name, model);
    return source == null ? null : java.util.Arrays.copyOf(source, count);
  }

  private static byte[] bytes(int[] values) {
    if (values == null) return null;
    byte[] result = new byte[values.length];
    for (int i = 0; i < values.length; i++) result[i] = (byte) values[i];
    return result;
  }
}
