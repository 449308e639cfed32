// Stand-in for the RuneLite API type IndexDataBase: only named in signatures here.
package net.runelite.api;

public interface IndexDataBase {
}
