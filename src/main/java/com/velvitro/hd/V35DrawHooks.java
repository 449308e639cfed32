package com.velvitro.hd;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The joint with the native client, which calls these static hooks on its client thread. Each hook
 * forwards to the started listener. A throw from start or from a hook is printed and handed to the
 * listener's failure, and the listener is dropped, so the hooks then answer as for native drawing.
 */
public final class V35DrawHooks {
	/** Every hook the native client calls; a renderer overrides the ones it uses. */
	public interface Listener {
		default boolean gpuEnabled() { return false; }
		default void frameBegin(Object client) {}
		default void frameEnd(Object client) {}
		default boolean blit(Object buffer, int x, int y) { return false; }
		default void beginScene(Object scene, int cameraX, int cameraZ, int cameraYaw, int cameraY,
			int plane, int cameraPitch, int unused0, int unused1, int unused2) {}
		default void endScene(Object scene) {}
		default void paint(Object scene, Object paint, int plane, int unused0, int unused1,
			int unused2, int unused3, int tileX, int tileY) {}
		default void tileModel(Object scene, int tileX, int unused0, int unused1, Object model,
			int unused2, int tileY, int unused3) {}
		default void model(Object model, int orientation, float pitchSin, float pitchCos,
			float yawSin, float yawCos, int x, int y, int z, long hash) {}
		default void tick(Object client) {}
		default void failure(Throwable error) {}
	}

	private static Listener listener;
	/** Scenes by identity, not kept alive: the revision and terrain of each loaded region. */
	private static final Map<Object, Integer> revisions = Collections.synchronizedMap(new WeakHashMap<>());
	private static final Map<Object, Object> terrains = Collections.synchronizedMap(new WeakHashMap<>());
	private static Object owner;
	private static int ownerDraws;

	private V35DrawHooks() {}

	/** Starts the classic GPU renderer when velvitro.gpu.enabled is true, else the HD host. */
	public static void start(Object client) {
		listener = null;
		try {
			listener = Boolean.getBoolean("velvitro.gpu.enabled")
				? BasicGpuHost.start(client) : VelviTroHdHost.start(client);
		} catch (Throwable error) {
			fail(error);
		}
	}

	/** Prints the error, hands it to the listener and drops the listener. */
	private static void fail(Throwable error) {
		error.printStackTrace();
		Listener failed = listener;
		listener = null;
		if (failed != null) {
			try {
				failed.failure(error);
			} catch (Throwable cleanup) {
				cleanup.printStackTrace();
			}
		}
	}

	/** Runs a hook on the listener, if any; a throw fails the listener. */
	private static void forward(Consumer<Listener> hook) {
		if (listener == null) return;
		try {
			hook.accept(listener);
		} catch (Throwable error) {
			fail(error);
		}
	}

	/** Asks the listener, if any; no listener, or a throw, answers false. */
	private static boolean ask(Predicate<Listener> hook) {
		if (listener == null) return false;
		try {
			return hook.test(listener);
		} catch (Throwable error) {
			fail(error);
			return false;
		}
	}

	public static boolean gpuEnabled() {
		return ask(Listener::gpuEnabled);
	}

	public static void frameBegin(Object client) {
		forward(l -> l.frameBegin(client));
	}

	public static void frameEnd(Object client) {
		forward(l -> l.frameEnd(client));
	}

	/** True when the listener took the buffer; false tells the client to draw it itself. */
	public static boolean blit(Object buffer, int x, int y) {
		return ask(l -> l.blit(buffer, x, y));
	}

	public static void beginScene(Object scene, int cameraX, int cameraZ, int cameraYaw, int cameraY,
		int plane, int cameraPitch, int unused0, int unused1, int unused2) {
		forward(l -> l.beginScene(scene, cameraX, cameraZ, cameraYaw, cameraY, plane, cameraPitch,
			unused0, unused1, unused2));
	}

	public static void endScene(Object scene) {
		forward(l -> l.endScene(scene));
	}

	public static void paint(Object scene, Object paint, int plane, int unused0, int unused1,
		int unused2, int unused3, int tileX, int tileY) {
		forward(l -> l.paint(scene, paint, plane, unused0, unused1, unused2, unused3, tileX, tileY));
	}

	public static void tileModel(Object scene, int tileX, int unused0, int unused1, Object model,
		int unused2, int tileY, int unused3) {
		forward(l -> l.tileModel(scene, tileX, unused0, unused1, model, unused2, tileY, unused3));
	}

	/** Counts the draw owner's model draws before forwarding. */
	public static void model(Object model, int orientation, float pitchSin, float pitchCos,
		float yawSin, float yawCos, int x, int y, int z, long hash) {
		if (owner != null) ownerDraws++;
		forward(l -> l.model(model, orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, hash));
	}

	public static void tick(Object client) {
		forward(l -> l.tick(client));
	}

	/** The host calls this after it loads a region into a scene object. */
	public static void sceneLoaded(Object scene, Object terrain) {
		revisions.merge(scene, 1, Integer::sum);
		terrains.put(scene, terrain);
	}

	public static int revision(Object scene) {
		Integer revision = revisions.get(scene);
		return revision == null ? 0 : revision;
	}

	public static Object terrain(Object scene) {
		return terrains.get(scene);
	}

	/** The host sets the actor being drawn before its models, and null after. */
	public static void setDrawOwner(Object actor) {
		owner = actor;
		ownerDraws = 0;
	}

	public static Object drawOwner() {
		return owner;
	}

	/** The count of the owner's model draws so far, the first being 1. */
	public static int ownerDrawIndex() {
		return ownerDraws;
	}
}
