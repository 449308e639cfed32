// Stand-in for the RuneLite API type MenuEntry: only named in signatures here.
package net.runelite.api;

public interface MenuEntry {
}
