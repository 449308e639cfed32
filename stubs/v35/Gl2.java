// Stand-in for the native v35 client: the native GL2 renderer's switch.
package v35;

public class Gl2 {
    public static boolean enabled = true;
}
