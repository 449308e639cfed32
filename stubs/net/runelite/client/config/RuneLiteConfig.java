// Stand-in for RuneLite's client-wide config; no item is read here.
package net.runelite.client.config;

@ConfigGroup("runelite")
public interface RuneLiteConfig extends Config {
}
