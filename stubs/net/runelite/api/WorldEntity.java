// Stand-in for the RuneLite API type WorldEntity: only named in signatures here.
package net.runelite.api;

public interface WorldEntity {
}
