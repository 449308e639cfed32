/*
 * Checks the Scene, Tile and WorldView views that NativeClientApi builds over the native scene. It
 * covers mapping instance chunks to world coordinates, decoding object tags, how tile views last
 * across frames, and tile heights and bounds. Each test edits the v35 client's arrays directly,
 * then reads the result back through n.api.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import net.runelite.api.GameObject;
import net.runelite.api.Scene;
import net.runelite.api.Tile;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import org.junit.jupiter.api.Test;

class SceneViewTest extends RuleTestBase {
	/**
	 * Compares a tile's world point as {x, y, plane}.
	 */
	static void assertWorld(int x, int y, int plane, Tile tile) {
		WorldPoint p = tile.getWorldLocation();
		assertArrayEquals(new int[] {x, y, plane}, new int[] {p.getX(), p.getY(), p.getPlane()});
	}

	@Test
	void instanceChunksTurnTheirTiles() {
		c.instanced = true;
		// Template chunk x 400 and y 401, 8 tiles per chunk; in the entries below, bit 24 adds
		// plane 1 and the value shifted by 1 is the rotation.
		int chunk = 400 << 14 | 401 << 3; // template tiles from (3200, 3208)
		c.instances[0][0][0] = 1 << 24 | chunk | 1 << 1;
		c.instances[0][1][0] = chunk | 2 << 1;
		c.instances[0][2][0] = -1;
		Tile[][] tiles = n.api.getScene().getTiles()[0];
		// Rotation 1 takes (x, y) to (y, 7 - x); adding the template origin gives 3200 + 6 and
		// 3208 + 5 on plane 1.
		assertWorld(3206, 3213, 1, tiles[2][6]); // (2, 6) turns to (6, 5)
		// Tile x 10 is in chunk 1 at local x 2; rotation 2 takes (x, y) to (7 - x, 7 - y).
		assertWorld(3205, 3209, 0, tiles[10][6]); // and to (5, 1)
		// World x is 3200 + 18 and world y 3200 + 6.
		assertWorld(3218, 3206, 0, tiles[18][6]); // -1: the scene base
	}

	@Test
	void objectsDecodeTheirTag() {
		Tile[][] tiles = n.api.getScene().getTiles()[0];
		GameObject crate = tiles[50][56].getGameObjects()[0];
		assertEquals(2213, crate.getId());
		// id << 20, type 2 at bit 16 (0x20000), y 56 << 7 and x 50.
		assertEquals(2213L << 20 | 0x20000 | 56 << 7 | 50, crate.getHash());
		assertEquals(56 * 128 + 64, crate.getY()); // the native z
		assertEquals(10, crate.getConfig()); // type 10, rotation 0
		// The rotation sits from bit 6 of the config, above the type.
		assertEquals(10 | 1 << 6, tiles[48][52].getGameObjects()[0].getConfig());
		assertEquals(2 | 1 << 6, tiles[55][54].getWallObject().getConfig());
	}

	@Test
	void tilesKeepTheirViewsUntilRemoved() {
		Scene scene = n.api.getScene();
		Tile tile = scene.getTiles()[0][5][5], other = scene.getTiles()[0][7][7];
		// Extended tiles are offset by 40, so scene (5, 5) is extended (45, 45), and both give the
		// same view.
		assertSame(tile, scene.getExtendedTiles()[0][45][45]);
		c.scene.tiles[0][6][6].bridge = c.scene.tiles[0][5][5];
		// A native bridge link resolves to the linked tile's view.
		assertSame(tile, scene.getTiles()[0][6][6].getBridge());
		// Removal clears the tile in both arrays and in any bridge link to it.
		scene.removeTile(tile);
		assertNull(scene.getTiles()[0][5][5]);
		assertNull(scene.getExtendedTiles()[0][45][45]);
		assertNull(scene.getTiles()[0][6][6].getBridge());
		c.scene.tiles[0][7][7] = new v35.Tile(7, 7, 0);
		n.beginFrame(); // a replaced native tile gets a new view, a removed one stays hidden
		assertNotSame(other, scene.getTiles()[0][7][7]);
		assertNotNull(scene.getTiles()[0][7][7]);
		assertNull(scene.getTiles()[0][5][5]);
	}

	@Test
	void worldViewHeightsAndBounds() {
		WorldView world = n.api.getTopLevelWorldView();
		c.heights[0][10][10] = 0;
		c.heights[0][11][10] = -256;
		// Heights are interpolated between tile corners: 64 of 128 across, from 0 to -256, gives
		// -128.
		assertEquals(-128, world.getTileHeight(10 * 128 + 64, 10 * 128, 0));
		c.settings[1][10][10] = 2; // a bridge: the plane above
		c.heights[1][10][10] = c.heights[1][11][10] = -512;
		// Plane 0's query now reads plane 1's corners, which are both -512.
		assertEquals(-512, world.getTileHeight(10 * 128 + 64, 10 * 128, 0));
		// Outside x 0 to 104 * 128 - 1 or planes 0 to 3, the height is 0.
		for (int[] outside : new int[][] {{-1, 640, 0}, {104 * 128, 640, 0}, {640, 640, 4}, {640, 640, -1}})
			assertEquals(0, world.getTileHeight(outside[0], outside[1], outside[2]));
		// Local x runs up to 104 * 128 - 1 = 13311; world x runs up to 3200 + 103 = 3303, and
		// world y starts at 3200.
		assertTrue(world.contains(new LocalPoint(13311, 0, world)));
		assertFalse(world.contains(new LocalPoint(13312, 0, world)));
		assertFalse(world.contains(new LocalPoint(0, -1, world)));
		assertTrue(world.contains(new WorldPoint(3303, 3200, 0)));
		assertFalse(world.contains(new WorldPoint(3304, 3200, 0)));
		assertFalse(world.contains(new WorldPoint(3250, 3199, 0)));
	}
}
