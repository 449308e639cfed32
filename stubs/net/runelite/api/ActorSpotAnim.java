// Stand-in for the RuneLite API's ActorSpotAnim: a spot animation on an actor.
package net.runelite.api;

public interface ActorSpotAnim {
    int getId();
    int getHeight();
    int getFrame();
}
