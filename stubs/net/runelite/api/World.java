// Stand-in for the RuneLite API type World: only named in signatures here.
package net.runelite.api;

public interface World {
}
