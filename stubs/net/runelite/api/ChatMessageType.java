// Stand-in for the RuneLite API type ChatMessageType: only named in signatures here.
package net.runelite.api;

public interface ChatMessageType {
}
