// Stand-in for the RuneLite API type DBRowConfig: only named in signatures here.
package net.runelite.api.dbtable;

public interface DBRowConfig {
}
