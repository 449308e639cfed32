// Stand-in for the RuneLite API's WorldPoint: world tile coordinates and plane.
package net.runelite.api.coords;

public final class WorldPoint {
    private final int x, y, plane;

    public WorldPoint(int x, int y, int plane) {
        this.x = x;
        this.y = y;
        this.plane = plane;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getPlane() { return plane; }
}
