// Stand-in for 117HD's config: a few items of each kind the settings dialog can show (boolean,
// int with range, enum, colour), including the three the host sets.
package rs117.hd;

import java.awt.Color;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.Range;

/**
 * Declares only seven items, far fewer than 117HD's real config interface, so only these keys get
 * defaults here.
 */
@ConfigGroup("hd")
public interface HdPluginConfig extends Config {
	enum ShadowMode {
		OFF, FAST, DETAILED
	}

	@ConfigItem(keyName = "brightness", name = "Brightness", position = 1, section = "Lighting",
		description = "Strength of the scene lighting, in tenths.")
	@Range(min = 1, max = 50)
	default int brightness() {
		return 20;
	}

	@ConfigItem(keyName = "shadowMode", name = "Shadows", position = 2, section = "Shadows",
		description = "Shadow quality.")
	default ShadowMode shadowMode() {
		return ShadowMode.DETAILED;
	}

	@ConfigItem(keyName = "groundTextures", name = "Ground textures", position = 3, section = "Textures",
		description = "Texture the ground tiles.")
	default boolean groundTextures() {
		return true;
	}

	@ConfigItem(keyName = "waterColor", name = "Water colour", position = 4, section = "Water",
		description = "Base colour of water surfaces.")
	default Color waterColor() {
		return new Color(32, 82, 110);
	}

	@ConfigItem(keyName = "legacyRenderer2", name = "Legacy renderer", position = 5, section = "Performance",
		description = "Use the legacy renderer.")
	default boolean legacyRenderer2() {
		return true;
	}

	@ConfigItem(keyName = "expandedMapLoadingChunks", name = "Extended map loading", position = 6,
		section = "Performance", description = "Chunks loaded beyond the scene's edge.")
	@Range(min = 0, max = 5)
	default int expandedMapLoadingChunks() {
		return 0;
	}

	@ConfigItem(keyName = "modelCacheSizeMiBv2", name = "Model cache size (MiB)", position = 7,
		section = "Performance", description = "Memory for cached models.")
	@Range(min = 64, max = 4096)
	default int modelCacheSizeMiBv2() {
		return 256;
	}
}
