// Stand-in for the RuneLite API's NPC.
package net.runelite.api;

public interface NPC extends Actor {
    int getId();
    int getIndex();
    NPCComposition getComposition();
    NPCComposition getTransformedComposition();
}
