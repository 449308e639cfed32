// Stand-in for the RuneLite API type HashTable: only named in signatures here.
package net.runelite.api;

public interface HashTable<T> {
}
