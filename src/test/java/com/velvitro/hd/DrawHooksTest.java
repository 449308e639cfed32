/*
 * Covers the static state of V35DrawHooks: the listener each hook forwards to, the per-owner draw
 * counter and the per-scene load revision. Listeners are installed and cleared through
 * RuleTestBase.swap. Every test restores the listener it found, so tests sharing the static field
 * don't see each other's state.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DrawHooksTest {
	@Test
	void aThrowingListenerFailsOnceAndIsDropped() throws Exception {
		List<Throwable> failures = new ArrayList<>();
		RuntimeException boom = new RuntimeException("boom");
		// Every callback throws the same exception and only failure records anything, so each
		// dropped listener must report exactly one error.
		class Throwing implements V35DrawHooks.Listener {
			public boolean gpuEnabled() { throw boom; }
			public void frameBegin(Object client) { throw boom; }
			public void frameEnd(Object client) { throw boom; }
			public boolean blit(Object buffer, int x, int y) { throw boom; }
			public void beginScene(Object s, int a, int b, int c, int d, int e, int f, int g, int h, int i) { throw boom; }
			public void endScene(Object scene) { throw boom; }
			public void paint(Object s, Object p, int a, int b, int c, int d, int e, int x, int y) { throw boom; }
			public void tileModel(Object s, int x, int a, int b, Object m, int c, int y, int d) { throw boom; }
			public void model(Object m, int o, float a, float b, float c, float d, int x, int y, int z, long h) { throw boom; }
			public void tick(Object client) { throw boom; }
			public void failure(Throwable error) { failures.add(error); }
		}
		// One runner per hook; gpuEnabled and blit must answer false once their call has thrown.
		Runnable[] hooks = {() -> assertFalse(V35DrawHooks.gpuEnabled()), () -> V35DrawHooks.frameBegin(null),
			() -> V35DrawHooks.frameEnd(null), () -> assertFalse(V35DrawHooks.blit(null, 0, 0)),
			() -> V35DrawHooks.beginScene(null, 0, 0, 0, 0, 0, 0, 0, 0, 0), () -> V35DrawHooks.endScene(null),
			() -> V35DrawHooks.paint(null, null, 0, 0, 0, 0, 0, 0, 0), () -> V35DrawHooks.tileModel(null, 0, 0, 0, null, 0, 0, 0),
			() -> V35DrawHooks.model(null, 0, 0, 0, 0, 0, 0, 0, 0, 0), () -> V35DrawHooks.tick(null)};
		V35DrawHooks.Listener old = RuleTestBase.swap(null);
		try {
			for (int i = 0; i < hooks.length; i++) {
				// A new listener for each hook, since the previous one was dropped by its failure.
				RuleTestBase.swap(new Throwing());
				hooks[i].run();
				hooks[i].run(); // the listener is gone: no second failure
				// swap(null) returns whatever is installed, so null proves the hook removed the
				// listener. The failure count grows by one per hook, e.g. 3 after the third.
				assertNull(RuleTestBase.swap(null));
				assertEquals(i + 1, failures.size());
			}
			// A start that throws leaves no listener.
			RuleTestBase.swap(new Throwing());
			// A throw during start must drop the listener just as a throwing hook does.
			V35DrawHooks.start(new Object());
			assertNull(RuleTestBase.swap(null));
		} finally {
			RuleTestBase.swap(old);
		}
	}

	@Test
	void ownerDrawsCountFromOne() throws Exception {
		V35DrawHooks.Listener old = RuleTestBase.swap(null);
		try {
			V35DrawHooks.setDrawOwner("a");
			// Setting an owner starts its count at 0, and each model hook call adds one.
			assertEquals(0, V35DrawHooks.ownerDrawIndex());
			for (int draw = 1; draw <= 2; draw++) {
				V35DrawHooks.model(null, 0, 0, 0, 0, 0, 0, 0, 0, 0);
				assertEquals(draw, V35DrawHooks.ownerDrawIndex());
			}
			V35DrawHooks.setDrawOwner("b");
			// Changing the owner resets the count.
			assertEquals(0, V35DrawHooks.ownerDrawIndex());
			V35DrawHooks.setDrawOwner(null);
			V35DrawHooks.model(null, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			assertEquals(0, V35DrawHooks.ownerDrawIndex()); // no owner, no count
		} finally {
			RuleTestBase.swap(old);
		}
	}

	@Test
	void revisionBumpsPerLoad() {
		Object scene = new Object(), terrain = new Object();
		// A scene that was never loaded has revision 0.
		assertEquals(0, V35DrawHooks.revision(scene));
		V35DrawHooks.sceneLoaded(scene, terrain);
		V35DrawHooks.sceneLoaded(scene, terrain);
		// Each sceneLoaded call adds one to that scene's revision and keeps the last terrain;
		// other scene objects keep their own count.
		assertEquals(2, V35DrawHooks.revision(scene));
		assertSame(terrain, V35DrawHooks.terrain(scene));
		assertEquals(0, V35DrawHooks.revision(new Object()));
	}
}
