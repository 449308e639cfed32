// Stand-in for the RuneLite API type Skill: only named in signatures here.
package net.runelite.api;

public interface Skill {
}
