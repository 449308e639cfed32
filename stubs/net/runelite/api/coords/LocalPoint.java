// Stand-in for the RuneLite API's LocalPoint: scene-local units, 128 a tile.
package net.runelite.api.coords;

import net.runelite.api.WorldView;

public final class LocalPoint {
    private final int x, y;
    private final WorldView worldView;

    public LocalPoint(int x, int y, WorldView worldView) {
        this.x = x;
        this.y = y;
        this.worldView = worldView;
    }

    public int getX() { return x; }
    public int getY() { return y; }
}
