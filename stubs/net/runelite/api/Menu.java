// Stand-in for the RuneLite API type Menu: only named in signatures here.
package net.runelite.api;

public interface Menu {
}
