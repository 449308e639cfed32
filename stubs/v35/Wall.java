// Stand-in for the native v35 client: a wall (types 0-3), with a second part for corners.
package v35;

public class Wall extends ObjectBase {
    public Renderable renderableB;
}
