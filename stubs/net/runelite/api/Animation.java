// Stand-in for the RuneLite API type Animation: only named in signatures here.
package net.runelite.api;

public interface Animation {
}
