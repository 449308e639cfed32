// Stand-in for the RuneLite API's IterableHashTable: nodes by key, iterable.
package net.runelite.api;

public interface IterableHashTable<T> extends Iterable<T> {
    T get(long key);
    void put(T value, long key);
}
