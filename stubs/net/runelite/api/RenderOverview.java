// Stand-in for the RuneLite API type RenderOverview: only named in signatures here.
package net.runelite.api;

public interface RenderOverview {
}
