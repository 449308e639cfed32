// Stand-in for the RuneLite API event ClientTick.
package net.runelite.api.events;

public final class ClientTick {
}
