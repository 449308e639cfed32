// Stand-in for the RuneLite API type MidiRequest: only named in signatures here.
package net.runelite.api;

public interface MidiRequest {
}
