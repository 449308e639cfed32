// Stand-in for the RuneLite API type ClientConfiguration: only named in signatures here.
package net.runelite.api;

public interface ClientConfiguration {
}
