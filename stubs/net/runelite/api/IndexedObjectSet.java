// Stand-in for the RuneLite API's IndexedObjectSet: objects by index, iterable.
package net.runelite.api;

public interface IndexedObjectSet<T> extends Iterable<T> {
    T byIndex(int index);
}
