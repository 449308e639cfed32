// Stand-in for the RuneLite API's ObjectComposition: an object definition.
package net.runelite.api;

public interface ObjectComposition {
    int getId();
    String getName();
    String[] getActions();
    int getSizeX();
    int getSizeY();
    int[] getImpostorIds();
    ObjectComposition getImpostor();
    int getVarbitId();
    int getVarPlayerId();
}
