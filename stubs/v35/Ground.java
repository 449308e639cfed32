// Stand-in for the native v35 client: a ground decoration (type 22).
package v35;

public class Ground extends ObjectBase {
}
