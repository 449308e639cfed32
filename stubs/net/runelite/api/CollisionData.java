// Stand-in for the RuneLite API type CollisionData: only named in signatures here.
package net.runelite.api;

public interface CollisionData {
}
