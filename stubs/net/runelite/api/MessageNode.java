// Stand-in for the RuneLite API type MessageNode: only named in signatures here.
package net.runelite.api;

public interface MessageNode {
}
