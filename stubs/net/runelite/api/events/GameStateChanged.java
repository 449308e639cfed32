// Stand-in for the RuneLite API event GameStateChanged.
package net.runelite.api.events;

import net.runelite.api.GameState;

public final class GameStateChanged {
    private GameState gameState;

    public GameState getGameState() { return gameState; }
    public void setGameState(GameState gameState) { this.gameState = gameState; }
}
