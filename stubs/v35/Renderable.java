// Stand-in for the native v35 client: anything the scene can draw as a model.
package v35;

public abstract class Renderable {
    public int height;

    public abstract Model model();
}
