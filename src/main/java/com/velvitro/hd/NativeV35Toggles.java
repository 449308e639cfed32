package com.velvitro.hd;

import net.runelite.client.config.ConfigManager;

import rs117.hd.HdPluginConfig;

/** Keeps the native client out of HD's way, each HD frame. */
final class NativeV35Toggles {
	private NativeV35Toggles() {}

	/**
	 * Turns the native GL2 renderer off, and writes back the legacy renderer and the native scene
	 * size when found otherwise.
	 */
	static void hd(NativeV35Access access, ConfigManager config, HdPluginConfig hd) {
		if (access.bool("gl2", "enabled", null))
			access.write("gl2", "enabled", null, false);
		if (!hd.legacyRenderer2())
			config.setConfiguration("hd", "legacyRenderer2", true);
		if (hd.expandedMapLoadingChunks() != 0)
			config.setConfiguration("hd", "expandedMapLoadingChunks", 0);
	}
}
