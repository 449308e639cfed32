// Stand-in for the RuneLite API type AccountType: only named in signatures here.
package net.runelite.api.vars;

public interface AccountType {
}
