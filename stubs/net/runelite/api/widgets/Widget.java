// Stand-in for the RuneLite API type Widget: only named in signatures here.
package net.runelite.api.widgets;

public interface Widget {
}
