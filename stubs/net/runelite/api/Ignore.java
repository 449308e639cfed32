// Stand-in for the RuneLite API type Ignore: only named in signatures here.
package net.runelite.api;

public interface Ignore {
}
