// Stand-in for the RuneLite API type InventoryID: only named in signatures here.
package net.runelite.api;

public interface InventoryID {
}
