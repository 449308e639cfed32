// Stand-in for the RuneLite API type ChatLineBuffer: only named in signatures here.
package net.runelite.api;

public interface ChatLineBuffer {
}
