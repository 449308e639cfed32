// Stand-in for the native v35 client: a wall decoration (types 4-8).
package v35;

public class Decoration extends ObjectBase {
}
