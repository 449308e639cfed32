// Stand-in for the RuneLite API's GameState: the states the adapter reports.
package net.runelite.api;

public enum GameState {
    LOGIN_SCREEN, LOADING, LOGGED_IN
}
