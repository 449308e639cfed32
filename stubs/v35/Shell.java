// Stand-in for the native v35 client: the applet shell (game canvas, mouse and keyboard state).
package v35;

import java.awt.Canvas;

public class Shell {
    public Canvas canvas;
    public int mouseX = -1, mouseY = -1;
    /** Indexed by KeyEvent key code; non-zero while the key is down. */
    public int[] keys = new int[256];
}
