// Stand-in for the RuneLite API type GrandExchangeOffer: only named in signatures here.
package net.runelite.api;

public interface GrandExchangeOffer {
}
