// Stand-in for the RuneLite API's Point: a 2D integer point.
package net.runelite.api;

public final class Point {
    private final int x, y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }
    public int getY() { return y; }
}
