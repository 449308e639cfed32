// Stand-in for the RuneLite API type Callbacks: only named in signatures here.
package net.runelite.api.hooks;

public interface Callbacks {
}
