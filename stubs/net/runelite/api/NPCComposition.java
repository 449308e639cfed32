// Stand-in for the RuneLite API's NPCComposition: an NPC definition.
package net.runelite.api;

public interface NPCComposition {
    int getId();
    String getName();
    int getCombatLevel();
    int[] getConfigs();
    int getSize();
    String[] getActions();
    NPCComposition transform();
    boolean isFollower();
}
