// Stand-in for the native v35 client: a game object (types 10-11), held in Tile.objects.
package v35;

public class SceneObject extends ObjectBase {
}
