// Stand-in for the RuneLite API type FriendsChatManager: only named in signatures here.
package net.runelite.api;

public interface FriendsChatManager {
}
