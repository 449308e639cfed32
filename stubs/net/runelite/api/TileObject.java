// Stand-in for the RuneLite API's TileObject: what every scene object answers.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface TileObject {
    long getHash();
    int getId();
    int getX();
    int getY();
    int getZ();
    int getPlane();
    int getConfig();
    WorldView getWorldView();
    WorldPoint getWorldLocation();
    LocalPoint getLocalLocation();
}
