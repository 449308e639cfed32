// Stand-in for the native v35 client: a flat tile's paint (corner HSL colours, 12345678 = hidden).
package v35;

public class Paint {
    public int sw, se, ne, nw, rgb, texture = -1;
    public boolean flat;
}
