// Stand-in for the RuneLite API event BeforeRender.
package net.runelite.api.events;

public final class BeforeRender {
}
