// Stand-in for RuneLite's chat colour config; no item is read here.
package net.runelite.client.config;

@ConfigGroup("chatcolor")
public interface ChatColorConfig extends Config {
}
