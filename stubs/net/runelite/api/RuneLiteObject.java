// Stand-in for the RuneLite API type RuneLiteObject: only named in signatures here.
package net.runelite.api;

public interface RuneLiteObject {
}
