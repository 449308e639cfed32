/*
 * Checks the API adapter that NativeClientApi builds over a fresh v35 client from RuleTestBase. It
 * covers varbit reads, how drawModel turns native coordinates and tags into a DrawCallbacks draw
 * call, the client-thread guard, and the game-state rules. Each test edits the client's static or
 * per-instance state directly. It then reads the result back through n.api or through the
 * recording DrawCallbacks proxy.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Scene;
import org.junit.jupiter.api.Test;

import v35.ObjectBase;
import v35.Varbit;

class ClientApiTest extends RuleTestBase {
	@Test
	void varbitsReadTheirBits() {
		Client api = n.api;
		// Bits 4 to 6 of 16 give 16 >> 4 & 7 = 1.
		assertEquals(1, api.getVarbitValue(5)); // varp 100 = 16, bits 4-6
		v35.Client.varps[100] = -1;
		// With every bit of the varp set, the same three-bit field reads 7.
		assertEquals(7, api.getVarbitValue(5));
		Varbit.definitions[6] = new Varbit(100, 0, 31);
		// A field spanning bits 0 to 31 returns the whole varp unmasked, so -1 comes back.
		assertEquals(-1, api.getVarbitValue(6));
		int[] own = new int[101];
		own[100] = 0x50;
		// This overload reads the given array instead of the client's varps: 0x50 >> 4 & 7 = 5.
		assertEquals(5, api.getVarbitValue(own, 5));
		assertEquals(0, api.getVarbitValue(new int[100], 5)); // varp outside the given array
		Varbit.definitions[7] = new Varbit(100, 5, 4);
		Varbit.definitions[8] = new Varbit(100, 0, 32);
		Varbit.definitions[9] = new Varbit(2000, 0, 3);
		// Each id is expected to read 0. These are a negative id, id 16, id 10 with no definition
		// set here, and the three definitions above: one whose low bit is above its high bit, one
		// whose field reaches bit 32, and one on varp 2000.
		for (int id : new int[] {-1, 16, 7, 8, 9, 10}) assertEquals(0, api.getVarbitValue(id));
	}

	@Test
	void drawModelTagsFromTheHash() throws Exception {
		List<Object[]> log = new ArrayList<>();
		c.cameraX = 100;
		c.cameraY = -50;
		c.cameraZ = 40;
		c.plane = 1;
		RuneLiteModel model = n.renderables.model(v35.Model.box(64, 64, 64, 0, -1, 0), false);
		// type 2: the id from bit 32, past the object's own tag bits
		n.drawModel(recorder(log), null, model, 7, 900, 10, 600, ObjectBase.tag(5, 3, 10, 20, 30));
		Object[] draw = log.get(0); // draw(projection, scene, renderable, orientation, x, y, z, tag)
		assertSame(model, draw[3]);
		// The camera is added to the draw position: 900 + 100, 10 - 50 and 600 + 40. The hash
		// 5390983 is 5 << 20 | 2 << 16 | 1 << 14 | 5 << 7 | 7, built from id 5, type 2, plane 1,
		// tile 640 >> 7 = 5 and tile 1000 >> 7 = 7. This is the layout of the actor hash below,
		// with 2 where that one has 1.
		assertArrayEquals(new Object[] {1000, -40, 640, 5390983L}, new Object[] {draw[5], draw[6], draw[7], draw[8]});
		// With no listener set, the hook calls below only move the owner's draw count.
		V35DrawHooks.Listener old = swap(null);
		try {
			// an actor's first model draw hands on the actor itself
			V35DrawHooks.setDrawOwner(c.npcs[5]);
			V35DrawHooks.model(null, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			n.drawModel(recorder(log), null, model, 0, 900, 10, 600, 1L << 29 | 5L << 14);
			// Same layout as above, with 1 in the type bits and the NPC's index 5 as the id.
			assertEquals(5L << 20 | 1 << 16 | 1 << 14 | 5 << 7 | 7, log.get(1)[8]);
			assertEquals(5, ((NPC) log.get(1)[3]).getIndex());
			// A second model call moves the owner past its first draw, so this draw passes the
			// model rather than the actor.
			V35DrawHooks.model(null, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			n.drawModel(recorder(log), null, model, 0, 900, 10, 600, 1L << 29 | 5L << 14);
			assertSame(model, log.get(2)[3]);
		} finally {
			// Cleared in finally so that a failed assertion leaves no owner or listener for later
			// tests.
			V35DrawHooks.setDrawOwner(null);
			swap(old);
		}
	}

	@Test
	void offThreadCallsAreRejected() throws Exception {
		Client api = n.api;
		Object[] seen = new Object[4];
		// Results are stored in seen because an assertion failing on another thread would not fail
		// the test. assertThrows returns the exception, so a non-null seen[3] shows that getPlane
		// threw.
		Thread other = new Thread(() -> {
			seen[0] = api.isClientThread();
			seen[1] = api.getCanvas();
			seen[2] = api.getGameState(); // the last state published on the client thread
			seen[3] = assertThrows(IllegalStateException.class, api::getPlane);
		});
		other.start();
		other.join();
		assertArrayEquals(new Object[] {false, c.canvas, GameState.LOGIN_SCREEN}, java.util.Arrays.copyOf(seen, 3));
		assertNotNull(seen[3]);
		// The test thread itself counts as the client thread.
		assertTrue(api.isClientThread());
	}

	@Test
	void loadingForcesARebuildOtherStatesRefused() {
		Client api = n.api;
		Scene scene = api.getScene();
		// Repeated calls return the same Scene view until a reload.
		assertSame(scene, api.getScene());
		api.setGameState(GameState.LOADING);
		// Setting LOADING replaces the view; setting any other state throws, as does a nonzero
		// expanded map loading.
		assertNotSame(scene, api.getScene());
		assertThrows(UnsupportedOperationException.class, () -> api.setGameState(GameState.LOGGED_IN));
		api.setExpandedMapLoading(0);
		assertThrows(UnsupportedOperationException.class, () -> api.setExpandedMapLoading(1));
		c.scene = new v35.Scene(); // no terrain loaded into it: no scene
		assertNull(api.getScene());
		// The top-level world view is expected to be null for that scene as well.
		assertNull(api.getTopLevelWorldView());
	}
}
