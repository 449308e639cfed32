// Stand-in for the native v35 client: one scene square and what stands on it.
package v35;

public class Tile {
    public int x, y, plane, renderPlane;
    public Paint paint;
    public TileModel model;
    public Tile bridge;
    public SceneObject[] objects = new SceneObject[5];
    public Wall wall;
    public Decoration decoration;
    public Ground ground;

    public Tile(int x, int y, int plane) {
        this.x = x;
        this.y = y;
        this.plane = renderPlane = plane;
    }
}
