// Stand-in for the RuneLite API type WidgetConfigNode: only named in signatures here.
package net.runelite.api.widgets;

public interface WidgetConfigNode {
}
