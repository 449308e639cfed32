// Stand-in for the RuneLite API's KitType: equipment slots by index.
package net.runelite.api.kit;

public enum KitType {
    HEAD, CAPE, AMULET, WEAPON, TORSO, SHIELD, ARMS, LEGS, HAIR, HANDS, BOOTS, JAW;

    public int getIndex() { return ordinal(); }
}
