// Stand-in for the RuneLite API type Projectile: only named in signatures here.
package net.runelite.api;

public interface Projectile {
}
