// Stand-in for the RuneLite API type WidgetInfo: only named in signatures here.
package net.runelite.api.widgets;

public interface WidgetInfo {
}
