// Stand-in for RuneLite's Config: the marker of config interfaces that ConfigManager proxies.
package net.runelite.client.config;

public interface Config {
}
