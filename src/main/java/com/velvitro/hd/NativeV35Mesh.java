/*
 * Copies a native model's vertex positions and face indices into new arrays sized by the model's
 * own counts, so later changes to the native model do not reach the copy; read runs only on the
 * client thread.
 */
package com.velvitro.hd;

/** Copies a native model's vertices and faces, on the client thread. */
public final class NativeV35Mesh {
  /** Vertex positions in model space and the three vertex indices of each face. */
  public static final class Mesh {
    public final float[] x, y, z;
    public final int[] a, b, c;

    Mesh(float[] x, float[] y, float[] z, int[] a, int[] b, int[] c) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.a = a;
      this.b = b;
      this.c = c;
    }

    public int vertexCount() { return x.length; }
    public int faceCount() { return a.length; }
  }

  private final NativeV35Access access;

  public NativeV35Mesh(ClassLoader loader, Thread clientThread) throws Exception {
    access = new NativeV35Access(loader, clientThread);
  }

  public Mesh read(Object model) {
    // Throws before any field is read when called off the client thread.
    access.checkThread();
    int vertices = access.integer("model", "vertexCount", model);
    int faces = access.integer("model", "faceCount", model);
    return new Mesh(floats(model, "vertexX", vertices), floats(model, "vertexY", vertices),
        floats(model, "vertexZ", vertices), ints(model, "faceA", faces), ints(model, "faceB", faces),
        ints(model, "faceC", faces));
  }

  private float[] floats(Object model, String name, int count) {
    int[] source = (int[]) access.read("model", name, model);
    float[] copy = new float[count];
    // Widens each int coordinate to float; a count larger than the native array throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < count; i++) copy[i] = source[i];
    return copy;
  }

  private int[] ints(Object model, String name, int count) {
    // Arrays.copyOf trims to the face count, or pads with zeros where the native array is shorter.
    return java.util.Arrays.copyOf((int[]) access.read("model", name, model), count);
  }
}
