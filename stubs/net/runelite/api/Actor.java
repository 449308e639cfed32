// Stand-in for the RuneLite API's Actor: a player or NPC.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * Declares only part of RuneLite's Actor, which also offers `getInteracting` and `getHealthRatio`.
 */
public interface Actor extends Renderable {
    WorldView getWorldView();
    LocalPoint getLocalLocation();
    WorldPoint getWorldLocation();
    String getName();
    int getCombatLevel();
    int getOrientation();
    int getCurrentOrientation();
    int getAnimation();
    int getAnimationFrame();
    int getPoseAnimation();
    int getPoseAnimationFrame();
    int getIdlePoseAnimation();
    int getWalkAnimation();
    int getGraphic();
    int getGraphicHeight();
    int getSpotAnimFrame();
    boolean hasSpotAnim(int id);
    IterableHashTable<ActorSpotAnim> getSpotAnims();
    int getLogicalHeight();
    int getFootprintSize();
    String getOverheadText();
}
