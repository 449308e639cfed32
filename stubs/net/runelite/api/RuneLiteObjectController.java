// Stand-in for the RuneLite API type RuneLiteObjectController: only named in signatures here.
package net.runelite.api;

public interface RuneLiteObjectController {
}
