// Stand-in for the RuneLite API event GameTick.
package net.runelite.api.events;

public final class GameTick {
}
