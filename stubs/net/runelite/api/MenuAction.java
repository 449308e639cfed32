// Stand-in for the RuneLite API type MenuAction: only named in signatures here.
package net.runelite.api;

public interface MenuAction {
}
