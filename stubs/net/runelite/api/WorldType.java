// Stand-in for the RuneLite API type WorldType: only named in signatures here.
package net.runelite.api;

public enum WorldType {
}
