// Stand-in for the RuneLite API type NameableContainer: only named in signatures here.
package net.runelite.api;

public interface NameableContainer<T> {
}
