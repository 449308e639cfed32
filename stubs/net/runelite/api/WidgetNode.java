// Stand-in for the RuneLite API type WidgetNode: only named in signatures here.
package net.runelite.api;

public interface WidgetNode {
}
