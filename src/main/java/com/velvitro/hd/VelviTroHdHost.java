/*
 * Runs the 117HD plugin inside a self-built Guice injector and drives it from a native client's
 * draw hooks. start sets system properties and builds the host, whose constructor wires the
 * injector, starts the plugin on the Swing thread and checks that it became active. Each frame
 * runs frameBegin, then the scene calls (beginScene, paint, tileModel, model, endScene), blit and
 * frameEnd, and tick runs per client tick. frameOpen and sceneFrame turn calls made outside their
 * phase into no-ops. failure closes the host once, shuts the plugin down and restores the native
 * renderer's settings.
 */
package com.velvitro.hd;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.SwingUtilities;

import net.runelite.api.GameState;
import net.runelite.api.events.BeforeRender;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.FocusChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.client.RuneLite;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginManager;

import org.lwjgl.opengl.GL;

import rs117.hd.HdPlugin;
import rs117.hd.HdPluginConfig;

public final class VelviTroHdHost implements V35DrawHooks.Listener {
	/**
	 * Set by start and cleared by failure; openSettings reads it, so settings can open without a
	 * host reference.
	 */
	private static VelviTroHdHost activeHost;

	private final NativeClientApi nativeApi;
	private final HdPlugin plugin;
	private final Injector injector;
	private final EventBus events;
	private final ClientThread clientThread;
	/**
	 * These private ClientThread methods are called reflectively by pump to run work queued on the
	 * client thread.
	 */
	private final Method invoke;
	private final Method invokeTickEnd;
	private final ScheduledExecutorService executor;
	private RuneLiteCallbacks bridge;
	private DrawCallbacks lastCallbacks;
	private GameState lastState;
	private boolean sceneFrame;
	private boolean frameOpen;
	private boolean closed;
	private int ticks;
	/**
	 * frameStart is stamped at each frameBegin so metrics can report the current frame's time;
	 * metricsStart and metricFrames cover the current two-second window.
	 */
	private long metricsStart = System.nanoTime(), frameStart;
	private int metricFrames;

	public static void openSettings() {
		VelviTroHdHost host = activeHost;
		if (host != null)
			SwingUtilities.invokeLater(() -> HdSettings.open(host.nativeApi.canvas()));
	}

	public static V35DrawHooks.Listener start(Object client) throws Exception {
		// These properties are set before the host is built, so they are in place while the plugin
		// starts; runelite.userhome points RuneLite's files at ~/velvitro-hd.
		System.setProperty("rlhd.native-large-materials", "true");
		System.setProperty("rlhd.native-classic-textures", "60");
		System.setProperty("rlhd.native-preserve-fishing-spots", "true");
		System.setProperty("rlhd.native-v35-water", "true");
		System.setProperty("runelite.userhome",
			Paths.get(System.getProperty("user.home"), "velvitro-hd").toString());
		VelviTroHdHost host = new VelviTroHdHost(client);
		activeHost = host;
		return host;
	}

	private VelviTroHdHost(Object client) throws Exception {
		nativeApi = new NativeClientApi(client);
		// Daemon threads keep the service pool from holding the JVM open.
		executor = Executors.newScheduledThreadPool(2, runnable -> {
			Thread thread = new Thread(runnable, "VelviTro HD services");
			thread.setDaemon(true);
			return thread;
		});
		plugin = new HdPlugin();
		// The plugin is passed as a module so its own bindings apply, and the extra module binds
		// HdPlugin to this exact instance.
		injector = Guice.createInjector(new VelviTroPluginModule(nativeApi.api, executor), plugin,
			new AbstractModule() {
				@Override
				protected void configure() {
					bind(HdPlugin.class).toInstance(plugin);
				}
			});
		RuneLite.setInjector(injector);
		// Plugin.injector is private, so reflection fills it with the injector that built the
		// plugin.
		Field injected = Plugin.class.getDeclaredField("injector");
		injected.setAccessible(true);
		injected.set(plugin, injector);
		events = injector.getInstance(EventBus.class);
		clientThread = injector.getInstance(ClientThread.class);
		invoke = ClientThread.class.getDeclaredMethod("invoke");
		invoke.setAccessible(true);
		invokeTickEnd = ClientThread.class.getDeclaredMethod("invokeTickEnd");
		invokeTickEnd.setAccessible(true);
		ConfigManager config = injector.getInstance(ConfigManager.class);
		config.load();
		// These two values are forced on every start. The model cache size is set to 128 only when
		// no value is stored yet, which keeps a stored choice.
		config.setConfiguration("hd", "legacyRenderer2", true);
		config.setConfiguration("hd", "expandedMapLoadingChunks", 0);
		if (config.getConfiguration("hd", "modelCacheSizeMiBv2") == null)
			config.setConfiguration("hd", "modelCacheSizeMiBv2", 128);
		PluginManager plugins = injector.getInstance(PluginManager.class);
		try {
			// Registration and startup run on the Swing thread and block until done. An exception
			// there surfaces from invokeAndWait and reaches the catch below.
			SwingUtilities.invokeAndWait(() -> {
				try {
					plugins.add(plugin);
					plugins.loadDefaultPluginConfiguration(Collections.singleton(plugin));
					plugins.setPluginEnabled(plugin, true);
					plugins.startPlugin(plugin);
				} catch (Exception error) {
					throw new IllegalStateException("Cannot start official 117HD plugin", error);
				}
			});
			// One pump runs the client-thread work queued during startup before the active check.
			pump(false);
			if (!plugin.isActive() || plugin.isPluginStopPending())
				throw new IllegalStateException("Official 117HD did not initialize on the native Canvas");
			System.out.println("VELVITRO_HD_CANVAS=" + nativeApi.canvas().getClass().getName());
			System.out.println("VELVITRO_HD_LWJGL_LOADER=" + GL.class.getClassLoader());
			SwingUtilities.invokeLater(() -> HdSettings.install(nativeApi.canvas(),
				injector.getInstance(ConfigManager.class), injector.getInstance(HdPluginConfig.class)));
		} catch (Exception | LinkageError error) {
			failure(error);
			throw error;
		}
	}

	private void pump(boolean tickEnd) {
		try {
			(tickEnd ? invokeTickEnd : invoke).invoke(clientThread);
		} catch (ReflectiveOperationException error) {
			throw new IllegalStateException("HD client-thread queue failed", error);
		}
	}

	private void state() {
		GameState current = nativeApi.gameState();
		// GameStateChanged is posted only on a change, so repeated calls in the same state post
		// nothing.
		if (current != lastState) {
			lastState = current;
			GameStateChanged changed = new GameStateChanged();
			changed.setGameState(current);
			events.post(changed);
		}
	}

	public boolean gpuEnabled() {
		return !closed && plugin.isActive();
	}

	public void frameBegin(Object client) {
		frameStart = System.nanoTime();
		if (closed)
			return;
		// Queued work runs and the game state is posted before anything renders. A stopped plugin
		// aborts the frame with an exception.
		pump(false);
		state();
		sceneFrame = false;
		if (!plugin.isActive() || plugin.isPluginStopPending())
			throw new IllegalStateException("117HD renderer stopped");
		// Toggles are reapplied from config every frame, so a setting change takes effect on the
		// next frame.
		NativeV35Toggles.hd(
			nativeApi.access,
			injector.getInstance(ConfigManager.class),
			injector.getInstance(HdPluginConfig.class)
		);
		nativeApi.beginFrame();
		frameOpen = true;
		FocusChanged focus = new FocusChanged();
		focus.setFocused(nativeApi.canvas().isFocusOwner());
		events.post(focus);
		events.post(new BeforeRender());
	}

	public void frameEnd(Object client) {
		if (!frameOpen)
			return;
		try {
			DrawCallbacks callbacks = nativeApi.api.getDrawCallbacks();
			if (callbacks != null)
				callbacks.draw(0);
			metrics();
		} finally {
			nativeApi.endFrame();
			frameOpen = false;
		}
	}

	private void metrics() {
		long now = System.nanoTime();
		metricFrames++;
		// A write happens at most once per two seconds. For example, 120 frames in 2.0 s give fps
		// 60.0, and last_frame_ms is the time since this frame's frameBegin.
		if (now - metricsStart < 2_000_000_000L)
			return;
		String json = String.format(Locale.ROOT,
			"{\"active\":%s,\"fps\":%.1f,\"last_frame_ms\":%.1f,\"scene_loaded\":%s,\"static_models\":%d,\"dynamic_models\":%d,\"tiles\":%d,\"native_gl2\":%s}\n",
			plugin.isActive(),
			metricFrames * 1_000_000_000D / (now - metricsStart),
			(now - frameStart) / 1_000_000D,
			plugin.getSceneContext() != null,
			plugin.drawnStaticRenderableCount,
			plugin.drawnDynamicRenderableCount,
			plugin.drawnTileCount,
			nativeApi.access.bool("gl2", "enabled", null));
		try {
			Path directory = Paths.get(System.getProperty("user.home"), "velvitro-hd");
			Files.createDirectories(directory);
			Files.write(directory.resolve("renderer-metrics.json"), json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException error) {
			System.err.println("HD metrics write failed: " + error.getMessage());
		}
		// The window restarts after every write attempt, even a failed one.
		metricsStart = now;
		metricFrames = 0;
	}

	public void tick(Object client) {
		if (closed)
			return;
		state();
		nativeApi.syncActors(events);
		events.post(new ClientTick());
		// GameTick is posted only on every 30th client tick: ticks 30, 60, 90 and so on.
		if (++ticks % 30 == 0)
			events.post(new GameTick());
		pump(true);
	}

	public boolean blit(Object buffer, int x, int y) {
		if (!frameOpen)
			return false;
		nativeApi.ui.copy(nativeApi.access, buffer, x, y);
		return true;
	}

	public void beginScene(Object scene, int cameraX, int cameraZ, int cameraYaw, int cameraY,
		int plane, int cameraPitch, int unused0, int unused1, int unused2) {
		// Scenes are forwarded only inside a frame and while logged in; otherwise sceneFrame stays
		// false and later scene calls are dropped.
		if (!frameOpen || nativeApi.gameState() != GameState.LOGGED_IN)
			return;
		DrawCallbacks callbacks = nativeApi.api.getDrawCallbacks();
		if (callbacks == null)
			return;
		// The bridge is rebuilt whenever the DrawCallbacks instance changes, so it never forwards
		// to an old one.
		if (callbacks != lastCallbacks) {
			bridge = new RuneLiteCallbacks(callbacks, nativeApi, new NativeV35Scene(nativeApi.access));
			lastCallbacks = callbacks;
		}
		bridge.beginScene(scene, cameraX, cameraZ, cameraYaw, cameraY, plane, cameraPitch, unused0, unused1, unused2);
		sceneFrame = true;
	}

	public void endScene(Object scene) {
		if (!sceneFrame)
			return;
		bridge.endScene(scene);
		nativeApi.clearScenePixels();
		sceneFrame = false;
	}

	public void paint(Object scene, Object paint, int plane, int unused0,
		int unused1, int unused2, int unused3, int tileX, int tileY) {
		// Scene calls here and below are dropped unless beginScene forwarded a scene in this
		// frame.
		if (sceneFrame)
			bridge.paint(scene, paint, plane, unused0, unused1, unused2, unused3, tileX, tileY);
	}

	public void tileModel(Object scene, int tileX, int unused0, int unused1, Object model,
		int unused2, int tileY, int unused3) {
		if (sceneFrame)
			bridge.tileModel(scene, tileX, unused0, unused1, model, unused2, tileY, unused3);
	}

	public void model(Object model, int orientation, float pitchSin, float pitchCos, float yawSin,
		float yawCos, int x, int y, int z, long hash) {
		if (sceneFrame)
			bridge.model(model, orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, hash);
	}

	public void failure(Throwable error) {
		// The closed flag makes failure run once, and later frame and tick calls return early.
		if (closed)
			return;
		closed = true;
		if (activeHost == this)
			activeHost = null;
		// endFrame is called without checking frameOpen, since failure can come at any point in a
		// frame.
		nativeApi.endFrame();
		frameOpen = false;
		sceneFrame = false;
		// Shutdown errors are attached to the original error as suppressed exceptions, so
		// restoring settings and stopping the pool still happen.
		try {
			Method shutDown = HdPlugin.class.getDeclaredMethod("shutDown");
			shutDown.setAccessible(true);
			shutDown.invoke(plugin);
			pump(false);
		} catch (Exception cleanup) {
			error.addSuppressed(cleanup);
		}
		nativeApi.restoreOriginalSettings();
		executor.shutdownNow();
		try {
			// The metrics file is overwritten to report the original renderer, and a write failure
			// is ignored.
			Files.write(
				Paths.get(System.getProperty("user.home"),
					"velvitro-hd/renderer-metrics.json"),
				"{\"active\":false,\"renderer\":\"original\"}\n"
					.getBytes(StandardCharsets.UTF_8));
		} catch (IOException ignored) {
		}
		System.out.println("VELVITRO_HD_NATIVE_FALLBACK=true");
	}
}
