// Stand-in for the RuneLite API type ScriptEventBuilder: only named in signatures here.
package net.runelite.api;

public interface ScriptEventBuilder {
}
