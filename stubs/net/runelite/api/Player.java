// Stand-in for the RuneLite API's Player.
package net.runelite.api;

public interface Player extends Actor {
    int getId();
    PlayerComposition getPlayerComposition();
}
