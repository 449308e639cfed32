// Stand-in for the RuneLite API type GraphicsObject: only named in signatures here.
package net.runelite.api;

public interface GraphicsObject {
}
