// Stand-in for the RuneLite API's PlayerComposition: a player's appearance.
package net.runelite.api;

import net.runelite.api.kit.KitType;

public interface PlayerComposition {
    int[] getEquipmentIds();
    int[] getColors();
    int getGender();
    boolean isFemale();
    int getEquipmentId(KitType type);
    int getKitId(KitType type);
    int getTransformedNpcId();
}
