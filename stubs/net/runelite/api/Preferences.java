// Stand-in for the RuneLite API type Preferences: only named in signatures here.
package net.runelite.api;

public interface Preferences {
}
