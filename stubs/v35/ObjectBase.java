// Stand-in for the native v35 client: the fields shared by the four kinds of scene object.
package v35;

public abstract class ObjectBase {
    public long tag;
    /** Local units; y is the height (negative is up), z runs south to north. */
    public int x, y, z, plane;
    public Renderable renderable, renderableA;
    public int orientation, orientationA, orientationB, minX, maxX, minY, maxY;

    /** The native tag layout: id from bit 32, type 2 (object) at bit 29, rotation, shape, scene y, x. */
    public static long tag(int id, int rotation, int type, int sceneX, int sceneY) {
        return (long) id << 32 | 2L << 29 | (long) (rotation & 3) << 20 | (long) (type & 63) << 14
            | (long) sceneY << 7 | sceneX;
    }
}
