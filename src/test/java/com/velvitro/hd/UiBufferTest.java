/*
 * Tests `NativeUiBuffer`: `resize` bounds and reuse of its pixel array, and `copy`, which clips a
 * `v35.Buffer` into the UI pixels, forces alpha to opaque, and writes 0 wherever the source holds
 * `SCENE_SENTINEL`.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import v35.Buffer;

class UiBufferTest {
	@Test
	void resizeChecksSizeAndKeepsArray() {
		NativeUiBuffer ui = new NativeUiBuffer();
		// This rejects a zero width, a negative height, a width over 2048 and 65536 by 65536,
		// while 2048 by 2048 is accepted.
		for (int[] bad : new int[][] {{0, 5}, {5, -1}, {2049, 2048}, {65536, 65536}})
			assertThrows(IllegalArgumentException.class, () -> ui.resize(bad[0], bad[1]));
		ui.resize(2048, 2048);
		int[] pixels = ui.getPixels();
		ui.resize(2048, 2048);
		// Resizing to the same size must keep the very same array, not a new one of equal content.
		assertSame(pixels, ui.getPixels());
		ui.resize(4, 3);
		assertEquals(12, ui.getPixels().length);
	}

	@Test
	void copyClipsAndLetsTheSceneThrough() throws Exception {
		NativeV35Access access = RuleTestBase.access();
		NativeUiBuffer ui = new NativeUiBuffer();
		ui.resize(4, 3);
		Buffer source = new Buffer(3, 2);
		source.pixels = new int[] {0x11, 0x22, 0x33, 0x7F000044, NativeUiBuffer.SCENE_SENTINEL, 0x66};
		// In the 4 by 3 target, this puts 0x11, 0x22, 0x33 at row 1, columns 1 to 3, and 0x44, 0,
		// 0x66 at row 2.
		ui.copy(access, source, 1, 1);
		ui.copy(access, source, 0, 0); // its sentinel clears (1, 1)
		ui.copy(access, source, -2, 2); // only (2, 0) of the source lands, at (0, 2)
		ui.copy(access, source, 3, -1); // only (0, 1), at (3, 0)
		int o = 0xFF000000;
		// Index 7 still holds 0x33 from the first copy, because the copy at (0, 0) covers only
		// columns 0 to 2; the 0x7F alpha of 0x7F000044 becomes 0xFF.
		assertArrayEquals(new int[] {o | 0x11, o | 0x22, o | 0x33, o | 0x44, o | 0x44, 0, o | 0x66, o | 0x33,
			o | 0x33, o | 0x44, 0, o | 0x66}, ui.getPixels());
		// A width of 4 times a height of 2 needs 8 pixels, but the array holds only 6.
		source.width = 4; // 4 x 2 is more than the 6 pixels
		assertThrows(IllegalArgumentException.class, () -> ui.copy(access, source, 0, 0));
		source.width = -1;
		assertThrows(IllegalArgumentException.class, () -> ui.copy(access, source, 0, 0));
	}
}
