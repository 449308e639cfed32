/*
 * Tests the texture sources the renderer can draw from: the native legacy decoder in `classic`,
 * the GZIP cache reader `V35CacheTextures`, and `RuneLiteTextures`, which combines them. The tests
 * change the static `Raster3d.textures` table, and one sets the `velvitro.gpu.enabled` property,
 * so `reset` restores both after every test. Textures are expected to come out as 128-pixel-wide
 * rows of 24-bit colour. The GPU property reorders which source `RuneLiteTextures.load` tries
 * first.
 */
package com.velvitro.hd;

import static com.velvitro.hd.V35CacheTexturesTest.cache;
import static com.velvitro.hd.V35CacheTexturesTest.payload;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import v35.Raster3d;
import v35.Texture;

class TexturesTest {
	final NativeV35Textures classic;

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own `classic` over a
	 * fresh access object.
	 */
	TexturesTest() throws Exception {
		classic = new NativeV35Textures(RuleTestBase.access());
	}

	@AfterEach
	void reset() {
		// Tests replace slots of the static table and even swap the array for a longer or shorter
		// one, so the table must be rebuilt or later tests would see those textures.
		Raster3d.init();
		System.clearProperty("velvitro.gpu.enabled");
	}

	@Test
	void legacyDoublesAndRejectsMalformedTextures() {
		Texture one = Raster3d.textures[1];
		int[] p = classic.legacy(1);
		// Source texture 1 is 64 wide, so index 65 is its pixel (1, 1), which becomes the 2 by 2
		// block at rows 2 and 3, columns 2 and 3 of the 128-wide output, e.g. index 3 * 128 + 3 =
		// 387.
		assertEquals(one.palette[one.pixels[65]] & 0xFFFFFF, p[3 * 128 + 3]); // (1, 1) doubled
		assertEquals(p[2 * 128 + 2], p[3 * 128 + 3]);
		// A negative id, the empty slot 2 and id 50, past the table's end, all give null rather
		// than an exception.
		for (int id : new int[] {-1, 2, 50}) assertNull(classic.legacy(id));
		byte[] outside = new byte[4096];
		outside[7] = 16; // a palette of 16 colours
		// These are three textures the legacy path must reject: 100 pixel bytes where 64 by 64
		// needs 4096, a width of 32, and pixel data holding one byte of 16.
		for (Texture bad : new Texture[] {new Texture(64, one.palette, new byte[100]),
			new Texture(32, one.palette, new byte[1024]), new Texture(64, one.palette, outside)}) {
			Raster3d.textures[2] = bad;
			assertEquals("Invalid native legacy texture",
				assertThrows(IllegalStateException.class, () -> classic.legacy(2)).getMessage());
		}
	}

	@Test
	void loadOrderFollowsCacheAndGpuFlag() throws Exception {
		// The cache answers ids 50 and 51 with a single pixel of 0x0A0B0C, so a result of that
		// colour shows the cache was used.
		byte[] cached = payload(false, 1, 1, 0x0A0B0C);
		byte[][] payloads = new byte[52][];
		payloads[50] = payloads[51] = cached;
		V35CacheTextures cache = new V35CacheTextures(cache(payloads));
		Raster3d.textures = Arrays.copyOf(Raster3d.textures, 52);
		// The table is grown to 52 entries so ids 50 and 51 also exist natively, copying texture 1
		// so the legacy path can answer for them too.
		Raster3d.textures[50] = Raster3d.textures[51] = Raster3d.textures[1];
		// Texture 3 is not square: legacy rejects it, the native texel call reads it
		Texture odd = Raster3d.textures[3] = new Texture(64, Raster3d.textures[1].palette, new byte[4096]);
		// The texture is square in width but not in height, 64 by 32, so it decodes only through
		// `Raster3d.texels`.
		odd.height = 32;
		int legacy = classic.legacy(1)[0], texel = Raster3d.texels(3)[0] & 0xFFFFFF;
		RuneLiteTextures withCache = new RuneLiteTextures(classic, cache), without = new RuneLiteTextures(classic);
		// With the property unset, the cache is tried before legacy.
		assertEquals(0x0A0B0C, withCache.load(50)[0]);
		assertEquals(texel, without.load(3)[0]);
		assertNull(withCache.load(3)); // legacy last, its invalid-texture error leaves no pixels
		System.setProperty("velvitro.gpu.enabled", "true");
		assertEquals(legacy, withCache.load(50)[0]); // legacy first up to id 50
		// Id 51 lies above that bound, so it still comes from the cache even with the GPU flag on.
		assertEquals(0x0A0B0C, withCache.load(51)[0]);
		assertEquals(texel, without.load(3)[0]); // its legacy error swallowed in the first step
	}

	@Test
	void brightnessIsAnExponent() throws Exception {
		RuneLiteTextures textures = new RuneLiteTextures(classic, new V35CacheTextures(cache(payload(false, 1, 1, 0x8040FF))));
		textures.setBrightness(2);
		// The expected value matches c = (c / 256)^2 * 256 per channel, truncated: 0x80 gives
		// 0x40, 0x40 gives 0x10, and 0xFF gives 254.0 = 0xFE.
		assertEquals(0x4010FE, textures.load(0)[0]);
		// Zero, negative, above 4, NaN and infinite brightness values are all rejected.
		for (double bad : new double[] {0, -1, 4.01, Double.NaN, Double.POSITIVE_INFINITY})
			assertThrows(IllegalArgumentException.class, () -> textures.setBrightness(bad));
		// Each rejected call leaves the earlier value of 2 in place.
		assertEquals(2, textures.getBrightness());
	}

	@Test
	void getTexturesListsLoadedIdsOrNone() throws Exception {
		RuneLiteTextures textures = new RuneLiteTextures(classic, new V35CacheTextures(cache()));
		net.runelite.api.Texture[] all = textures.getTextures();
		assertEquals(678, all.length);
		assertNull(all[2]);
		assertEquals(0, all[1].getAnimationSpeed()); // scroll[] gives the animation
		assertEquals(1, all[17].getAnimationSpeed());
		assertEquals(1, all[17].getAnimationDirection());
		// With a table of only 50 entries, the list is expected to be empty rather than a partial
		// one.
		Raster3d.textures = new Texture[50];
		assertEquals(0, textures.getTextures().length);
	}
}
