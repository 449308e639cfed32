/*
 * Checks that RuneLiteCallbacks reloads its scene only when the scene object or its revision
 * changes, and that each scene callback throws unless it matches the scene given to the last
 * beginScene.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class CallbacksTest extends RuleTestBase {
	final List<Object[]> log = new ArrayList<>();
	RuneLiteCallbacks callbacks;

	void begin(Object scene) {
		// Created once and reused, so repeated begin calls test the reload rule instead of a fresh
		// instance.
		if (callbacks == null) callbacks = new RuneLiteCallbacks(recorder(log), n, new NativeV35Scene(n.access));
		callbacks.beginScene(scene, 1, 2, 512, 3, 0, 1024, 0, 0, 0);
	}

	@Test
	void reloadsOnNewSceneOrRevision() {
		begin(c.scene);
		// Camera X 1, Y 3 and Z 2 come out in that order, with yaw 512 as π and pitch 1024 as π/2.
		assertArrayEquals(new Object[] {"drawScene", 1.0, 3.0, 2.0, Math.PI, Math.PI / 2, 0}, log.get(2));
		begin(c.scene);
		V35DrawHooks.sceneLoaded(c.scene, c.terrain); // a new revision
		begin(c.scene);
		v35.Scene other = new v35.Scene();
		other.heights = c.heights;
		V35DrawHooks.sceneLoaded(other, c.terrain);
		V35DrawHooks.sceneLoaded(other, c.terrain); // the same revision as the scene before
		begin(other);
		begin(other);
		assertEquals(List.of("loadScene", "swapScene", "drawScene", "drawScene", "loadScene", "swapScene", "drawScene",
			"loadScene", "swapScene", "drawScene", "drawScene"), log.stream().map(call -> call[0]).toList());
	}

	@Test
	void sceneCallbacksNeedTheirScene() {
		begin(c.scene);
		RuneLiteCallbacks fresh = new RuneLiteCallbacks(recorder(log), n, new NativeV35Scene(n.access));
		// fresh has had no beginScene, so a model call has no scene to map into.
		assertEquals("Model callback outside mapped scene", assertThrows(IllegalStateException.class,
			() -> fresh.model(v35.Model.box(8, 8, 8, 0, -1, 0), 0, 0, 0, 0, 0, 0, 0, 0, 0)).getMessage());
		v35.Scene other = new v35.Scene();
		v35.Tile tile = c.scene.tiles[0][46][46];
		for (Executable call : new Executable[] {() -> fresh.endScene(c.scene),
			() -> callbacks.paint(other, c.scene.tiles[0][5][5].paint, 0, 0, 0, 0, 0, 5, 5),
			() -> callbacks.tileModel(other, 46, 0, 0, tile.model, 0, 46, 0), () -> callbacks.endScene(other)})
			assertEquals("Scene callback without matching beginScene",
				assertThrows(IllegalStateException.class, call).getMessage());
		// other was never passed to sceneLoaded, so beginScene finds no region for it.
		assertEquals("No mapped v35 scene", assertThrows(IllegalStateException.class, () -> begin(other)).getMessage());
	}
}
