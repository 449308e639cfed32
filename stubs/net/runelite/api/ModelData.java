// Stand-in for the RuneLite API type ModelData: only named in signatures here.
package net.runelite.api;

public interface ModelData {
}
