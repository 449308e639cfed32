/*
 * Tests two switches. `refresh` copies the static `v35.Client.groundTextures` flag into the
 * terrain style and reports whether that changed anything, and `NativeV35Toggles.hd` rewrites HD
 * plug-in settings and switches `Gl2` off.
 */
package com.velvitro.hd;

import static com.velvitro.hd.NativeV35TerrainStyle.*;
import static org.junit.jupiter.api.Assertions.*;

import net.runelite.client.config.ConfigManager;
import org.junit.jupiter.api.Test;

import rs117.hd.HdPluginConfig;
import v35.Gl2;

class TogglesTest {
	@Test
	void terrainStyleFollowsTheGroundToggle() throws Exception {
		NativeV35Access access = RuleTestBase.access();
		try {
			v35.Client.groundTextures = false;
			// The result is ignored because the state left by earlier tests is unknown; this call
			// only sets a known starting point.
			refresh(access);
			assertEquals(-1, texture(5));
			v35.Client.groundTextures = true;
			assertTrue(refresh(access)); // changed
			// A second refresh with the flag unchanged reports no change.
			assertFalse(refresh(access));
			assertEquals(2053, texture(5));
			assertEquals(-1, texture(-1));
			assertFalse(visible(12345678, -1));
			assertTrue(visible(12345678, 0));
			assertTrue(visible(12345677, -1));
		} finally {
			// The flag is static, so it is put back to true even when an assertion fails, so that
			// other tests are not affected.
			v35.Client.groundTextures = true;
		}
	}

	@Test
	void hdWritesBackItsSettingsAndTurnsGl2Off() throws Exception {
		ConfigManager config = RuleTestBase.config();
		HdPluginConfig hd = config.getConfig(HdPluginConfig.class);
		// These values are the opposite of the ones expected afterwards, so the assertions prove
		// that `hd` writes them.
		config.setConfiguration("hd", "legacyRenderer2", false);
		config.setConfiguration("hd", "expandedMapLoadingChunks", 3);
		Gl2.enabled = true;
		NativeV35Toggles.hd(RuleTestBase.access(), config, hd);
		assertFalse(Gl2.enabled);
		assertTrue(hd.legacyRenderer2());
		assertEquals(0, hd.expandedMapLoadingChunks());
	}
}
