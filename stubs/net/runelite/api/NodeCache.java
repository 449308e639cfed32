// Stand-in for the RuneLite API type NodeCache: only named in signatures here.
package net.runelite.api;

public interface NodeCache {
}
