// Stand-in for the RuneLite API type Deque: only named in signatures here.
package net.runelite.api;

public interface Deque<T> {
}
