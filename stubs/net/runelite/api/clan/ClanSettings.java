// Stand-in for the RuneLite API type ClanSettings: only named in signatures here.
package net.runelite.api.clan;

public interface ClanSettings {
}
