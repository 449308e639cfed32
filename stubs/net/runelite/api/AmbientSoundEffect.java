// Stand-in for the RuneLite API type AmbientSoundEffect: only named in signatures here.
package net.runelite.api;

public interface AmbientSoundEffect {
}
