// Stand-in for the RuneLite API type FriendContainer: only named in signatures here.
package net.runelite.api;

public interface FriendContainer {
}
