// Stand-in for the RuneLite API type CameraFocusableEntity: only named in signatures here.
package net.runelite.api;

public interface CameraFocusableEntity {
}
