// Stand-in for the RuneLite API type ClanChannel: only named in signatures here.
package net.runelite.api.clan;

public interface ClanChannel {
}
