// Stand-in for the RuneLite API event PlayerDespawned.
package net.runelite.api.events;

import net.runelite.api.Player;

public final class PlayerDespawned {
    private final Player player;

    public PlayerDespawned(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
