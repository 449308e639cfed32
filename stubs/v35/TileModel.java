// Stand-in for the native v35 client: a shaped tile (triangles in absolute local units).
package v35;

public class TileModel {
    public int underlay, overlay, shape, rotation;
    public int[] vertexX, vertexY, vertexZ, faceA, faceB, faceC, colorA, colorB, colorC, textures;
    public boolean flat;
}
