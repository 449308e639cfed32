/*
 * Runs the whole program in-process: each test creates a v35 client and starts the hooks on it. It
 * then drives frames and cycles and checks what reaches HdPlugin and its EventBus. It also checks
 * the settings and metrics files under the shared home, the Swing settings dialog, and, with GPU
 * on, the OpenGL state. The gpu property must be set before the client and hooks start; close
 * clears it and closes the client after each test. The plug-in, its config and the API adapter
 * come from RuneLite's injector, so they are the instances the running client set up.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Texture;
import net.runelite.api.TextureProvider;
import net.runelite.api.events.BeforeRender;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.FocusChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.GraphicChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.PlayerSpawned;
import net.runelite.client.RuneLite;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL45;

import rs117.hd.HdPlugin;

/** One test a job, each started as the program starts it: the stand-in client and V35DrawHooks.start. */
class JobsTest {
	/** The temp home that the rule tests set up, shared so that one folder holds what the program writes. */
	static final Path HOME = RuleTestBase.DIR;

	/**
	 * The running test's client, closed by close; null until start runs.
	 */
	private v35.Client client;

	/** Records every event posted on the plug-in's EventBus. */
	static final class Recorder {
		/**
		 * Events in posting order; count filters by runtime type, so subclasses of a type count
		 * too.
		 */
		final List<Object> events = new ArrayList<>();

		@Subscribe
		void on(Object event) {
			events.add(event);
		}

		long count(Class<?> type) {
			return events.stream().filter(type::isInstance).count();
		}
	}

	private v35.Client start(boolean gpu) {
		// Set before the client and hooks start. As the tests below show, true leads to the
		// classic GPU renderer and false to HdPlugin.
		System.setProperty("velvitro.gpu.enabled", Boolean.toString(gpu));
		client = v35.Client.create();
		V35DrawHooks.start(client);
		return client;
	}

	@AfterEach
	void close() {
		// Cleared so a later test's start sees only its own value.
		System.clearProperty("velvitro.gpu.enabled");
		if (client != null)
			client.close();
	}

	private static HdPlugin plugin() {
		return RuneLite.getInjector().getInstance(HdPlugin.class);
	}

	private static Client api() {
		return RuneLite.getInjector().getInstance(Client.class);
	}

	private static Properties saved() throws Exception {
		Properties properties = new Properties();
		// Reads what was written to disk rather than the in-memory config, so a test sees only
		// what persists.
		try (var in = Files.newBufferedReader(HOME.resolve("velvitro-hd/settings.properties"))) {
			properties.load(in);
		}
		return properties;
	}

	private static String metrics() throws Exception {
		return Files.readString(HOME.resolve("velvitro-hd/renderer-metrics.json"));
	}

	/** Frames and ticks for a little over the 2 s metrics window. */
	private void run(long millis) throws Exception {
		// Wall-clock loop of one frame and one cycle about every 10 ms. 2200 ms gives at most
		// about 220 of each, enough to pass the metrics window.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			client.frame();
			client.cycle();
			Thread.sleep(10);
		}
	}

	@Test
	void hdStartsThePluginWithForcedConfig() throws Exception {
		Path settings = HOME.resolve("velvitro-hd/settings.properties");
		Files.createDirectories(settings.getParent());
		// Values set before start: the legacy renderer off and 3 expanded chunks get rewritten,
		// while the 512 MiB model cache is kept as given.
		Files.writeString(settings, "hd.legacyRenderer2=false\nhd.expandedMapLoadingChunks=3\nhd.modelCacheSizeMiBv2=512\n");
		start(false);
		assertTrue(plugin().isActive());
		assertSame(plugin(), api().getDrawCallbacks());
		Properties saved = saved();
		// The forced values are back in the file as soon as start returns, before any frame runs.
		assertEquals("true", saved.getProperty("hd.legacyRenderer2"));
		assertEquals("0", saved.getProperty("hd.expandedMapLoadingChunks"));
		assertEquals("512", saved.getProperty("hd.modelCacheSizeMiBv2"));
	}

	@Test
	void hdFrameRunsTogglesUiAndMetrics() throws Exception {
		start(false);
		Recorder recorder = new Recorder();
		RuneLite.getInjector().getInstance(EventBus.class).register(recorder);
		// Turning the legacy renderer off at run time is undone by the next frame, as the saved
		// file shows.
		RuneLite.getInjector().getInstance(net.runelite.client.config.ConfigManager.class)
			.setConfiguration("hd", "legacyRenderer2", false);
		client.frame();
		assertFalse(v35.Gl2.enabled);
		assertEquals("true", saved().getProperty("hd.legacyRenderer2"));
		// The first frame posts exactly one BeforeRender and one FocusChanged.
		assertEquals(1, recorder.count(BeforeRender.class));
		assertEquals(1, recorder.count(FocusChanged.class));
		// The chat is opaque in the UI buffer; the game area's scene sentinel is transparent.
		int[] ui = api().getBufferProvider().getPixels();
		// The UI buffer is 765 pixels wide. Index 338 * 765 is column 0 of row 338, the client's
		// colour with alpha 0xFF added. Row 200, column 300 is in the game area and stays 0.
		assertEquals(0xFF000000 | client.UB.pixels[0], ui[338 * 765]);
		assertEquals(0, ui[200 * 765 + 300]);
		// The plug-in put the UI buffer on the canvas.
		java.awt.Toolkit.getDefaultToolkit().sync();
		java.awt.Point origin = client.canvas.getLocationOnScreen();
		assertEquals(client.UB.pixels[0] & 0xFFFFFF,
			new java.awt.Robot().getPixelColor(origin.x, origin.y + 338).getRGB() & 0xFFFFFF);
		// Long enough to pass the 2 s window, so the metrics file holds a report.
		run(2200);
		String metrics = metrics();
		assertTrue(metrics.contains("\"active\":true") && metrics.contains("\"scene_loaded\":true"), metrics);
		assertTrue(metrics.contains("\"native_gl2\":false"), metrics);
	}

	@Test
	void hdSceneReachesTheDrawCallbacksAndReloadsOnRevision() {
		start(false);
		client.frame();
		HdPlugin plugin = plugin();
		// The first frame builds a scene context and draws over 100 tiles, at least 10 static
		// renderables and exactly 3 dynamic ones.
		Object loaded = plugin.getSceneContext();
		assertNotNull(loaded);
		assertTrue(plugin.drawnTileCount > 100, "tiles " + plugin.drawnTileCount);
		assertTrue(plugin.drawnStaticRenderableCount >= 10, "static " + plugin.drawnStaticRenderableCount);
		assertEquals(3, plugin.drawnDynamicRenderableCount);
		client.frame();
		// Without a new load the same context is kept.
		assertSame(loaded, plugin.getSceneContext());
		// A second load of the same scene bumps its revision, so the next frame builds a new
		// context.
		V35DrawHooks.sceneLoaded(client.scene, client.terrain);
		client.frame();
		assertNotSame(loaded, plugin.getSceneContext());
	}

	@Test
	void hdTickPostsActorAndTickEvents() {
		start(false);
		Recorder recorder = new Recorder();
		RuneLite.getInjector().getInstance(EventBus.class).register(recorder);
		client.frame();
		for (int i = 0; i < 30; i++)
			client.cycle();
		// The spawn and graphic events come from the client's initial actors; the 30 cycles post
		// 30 ClientTick but only one GameTick.
		assertEquals(1, recorder.count(PlayerSpawned.class));
		assertEquals(2, recorder.count(NpcSpawned.class));
		assertEquals(3, recorder.count(GraphicChanged.class));
		assertEquals(30, recorder.count(ClientTick.class));
		assertEquals(1, recorder.count(GameTick.class));
		// NPC 5's new graphic and NPC 12's removal must show up on the next tick as one more
		// GraphicChanged and one NpcDespawned.
		client.npcs[5].spot = 99;
		client.npcs[12] = null;
		V35DrawHooks.tick(client);
		assertEquals(4, recorder.count(GraphicChanged.class));
		assertEquals(1, recorder.count(NpcDespawned.class));
	}

	@Test
	void hdFailureRestoresNativeDrawing() throws Exception {
		start(false);
		client.frame();
		// Moved off 25 so that the later assertion shows shutdown restoring it.
		v35.Scene.drawDistance = 10;
		v35.Client.chatRedraw = false;
		HdPlugin plugin = plugin();
		// shutDown is private, so it is called by reflection.
		var shutDown = HdPlugin.class.getDeclaredMethod("shutDown");
		shutDown.setAccessible(true);
		shutDown.invoke(plugin);
		client.frame();
		// After shutdown there is no GPU flag, no blit and no draw callbacks, and metrics report
		// the original renderer.
		assertFalse(V35DrawHooks.gpuEnabled());
		assertFalse(V35DrawHooks.blit(client.game, 4, 4));
		assertEquals(null, api().getDrawCallbacks());
		assertEquals(25, v35.Scene.drawDistance);
		assertEquals("{\"active\":false,\"renderer\":\"original\"}\n", metrics());
		// The client now draws its own game area.
		assertEquals(0x87A8D0, client.game.pixels[512 * 60 + 300]);
	}

	@Test
	void hdFailureMidFrameClosesTheFrame() throws Exception {
		start(false);
		client.frame();
		// Swapping out and straight back reads the current listener without changing it.
		V35DrawHooks.Listener host = RuleTestBase.swap(null);
		RuleTestBase.swap(host);
		// A frame is opened first so that the failure happens inside it.
		V35DrawHooks.frameBegin(client);
		// A scene that the bridge cannot map throws inside the open frame.
		V35DrawHooks.beginScene(new Object(), 0, 0, 0, 0, 0, 0, 0, 0, 0);
		assertFalse(V35DrawHooks.gpuEnabled());
		// The old listener's blit answers false because its frame was closed when it failed.
		assertFalse(host.blit(client.game, 4, 4));
	}

	private static List<JDialog> dialogs() {
		List<JDialog> found = new ArrayList<>();
		// Only showing dialogs with the settings title count, so disposed ones drop out of the
		// result.
		for (Window window : Window.getWindows())
			if (window instanceof JDialog dialog && dialog.isShowing() && dialog.getTitle().contains("117 HD settings"))
				found.add(dialog);
		return found;
	}

	private static void closeDialogs() throws Exception {
		// Disposed on the Swing thread and waited for, so the next count starts from none.
		EventQueue.invokeAndWait(() -> dialogs().forEach(Window::dispose));
	}

	/**
	 * Depth-first in component order: a child is tested before its descendants, and the first
	 * match is returned, or null if none matches.
	 */
	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container container) {
				T found = find(container, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for the Swing thread to show what was asked. */
	private static int openDialogs() throws Exception {
		// Polls up to 50 times at 50 ms (2.5 s) for a dialog, then drains the Swing queue once so
		// a dialog that just appeared is fully built.
		for (int i = 0; i < 50 && dialogs().isEmpty(); i++)
			Thread.sleep(50);
		EventQueue.invokeAndWait(() -> {});
		return dialogs().size();
	}

	@Test
	void hdSettingsOpenFromMenuButtonAndShortcutAndSave() throws Exception {
		start(false);
		client.frame();
		// Drains the Swing queue so work queued by start and the first frame finishes before the
		// settings are opened.
		EventQueue.invokeAndWait(() -> {});
		VelviTroHdHost.openSettings();
		assertEquals(1, openDialogs());
		closeDialogs();
		// The menu button is found by its text anywhere in the frame's content pane.
		JButton button = find(client.frame.getContentPane(), JButton.class, b -> b.getText().equals("117 HD settings"));
		EventQueue.invokeAndWait(button::doClick);
		assertEquals(1, openDialogs());
		closeDialogs();
		// Ctrl+H on the client's canvas while its window is active.
		EventQueue.invokeAndWait(() -> {
			client.frame.toFront();
			client.canvas.requestFocus();
		});
		// Up to 40 waits of 50 ms, 2 s in all, for the window to become active.
		for (int i = 0; i < 40 && !client.frame.isActive(); i++)
			Thread.sleep(50);
		// Posted on the system queue with Ctrl held, the same way a real key press arrives.
		java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(client.canvas,
			KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_H, 'h'));
		assertEquals(1, openDialogs());
		// A checkbox edit is saved, and read back after a restart.
		JCheckBox box = find(dialogs().get(0).getContentPane(), JCheckBox.class, AbstractButton::isEnabled);
		boolean before = box.isSelected();
		EventQueue.invokeAndWait(box::doClick);
		closeDialogs();
		// Once the dialog is closed, the file holds the toggled value.
		assertEquals(String.valueOf(!before), saved().getProperty("hd.groundTextures"));
		// A restart reads the value back from disk through the injector's config.
		client.close();
		start(false);
		assertEquals(!before, RuneLite.getInjector().getInstance(rs117.hd.HdPluginConfig.class).groundTextures());
	}

	@Test
	void classicGpuDrawsTheScene() throws Exception {
		start(true);
		// With the property true, the classic GPU renderer is active from start.
		assertTrue(V35DrawHooks.gpuEnabled());
		client.frame();
		// The frame just swapped (llvmpipe keeps it in the back buffer): the game area is drawn, not the
		// black clear colour.
		GL11.glReadBuffer(GL11.GL_BACK);
		ByteBuffer pixels = ByteBuffer.allocateDirect(512 * 334 * 4);
		// GL rows count from the bottom. For a 503-row surface, a game area 4 pixels below the top
		// starts at row 503 - 4 - 334 = 165.
		GL11.glReadPixels(4, 503 - 4 - 334, 512, 334, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		java.util.Set<Integer> colours = new java.util.HashSet<>();
		int black = 0;
		for (int i = 0; i < 512 * 334; i++) {
			// The buffer is big-endian, so each RGBA pixel reads as 0xRRGGBBAA and >>> 8 leaves
			// its RGB.
			int rgb = pixels.getInt(i * 4) >>> 8;
			colours.add(rgb);
			if (rgb == 0)
				black++;
		}
		// Passes with fewer than 17100 black pixels (a tenth of 171008) and more than 20 distinct
		// colours.
		assertTrue(black < 512 * 334 / 10 && colours.size() > 20, black + " black, " + colours.size() + " colours");
		// Textures and the HSL palette are in the texture array: cache texture 40 and palette layer 678.
		int array = GL11.glGetInteger(GL30.GL_TEXTURE_BINDING_2D_ARRAY);
		java.nio.IntBuffer texel = org.lwjgl.BufferUtils.createIntBuffer(1);
		// BGRA with UNSIGNED_INT_8_8_8_8_REV packs a texel as 0xAARRGGBB in one int, so it
		// compares directly with a client pixel plus opaque alpha.
		GL45.glGetTextureSubImage(array, 0, 0, 0, 40, 1, 1, 1, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, texel);
		assertEquals(0xFF000000 | v35.Cache.pixels(3)[0], texel.get(0));
		GL45.glGetTextureSubImage(array, 0, 5, 0, 678, 1, 1, 1, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, texel);
		assertEquals(0xFF000000 | v35.Raster3d.palette[5], texel.get(0));
		run(2200);
		String metrics = metrics();
		assertTrue(metrics.contains("\"renderer\":\"classic-gpu\""), metrics);
		// A zero triangle count over the window would fail this.
		assertFalse(metrics.contains("\"triangles\":0,"), metrics);
	}

	@Test
	void classicGpuFailureFallsBackToNativeDrawing() throws Exception {
		start(true);
		client.frame();
		v35.Scene.drawDistance = 10;
		V35DrawHooks.Listener host = RuleTestBase.swap(null);
		RuleTestBase.swap(host);
		V35DrawHooks.frameBegin(client);
		// The unmappable scene fails inside the open frame, which must end the classic GPU
		// renderer the same way it ends the plug-in.
		V35DrawHooks.beginScene(new Object(), 0, 0, 0, 0, 0, 0, 0, 0, 0);
		assertFalse(V35DrawHooks.gpuEnabled());
		assertFalse(host.blit(client.game, 4, 4)); // the failed frame is closed
		// The failure restores draw distance 25 and chat redraw, and the next frame is drawn by
		// the client itself.
		assertEquals(25, v35.Scene.drawDistance);
		assertTrue(v35.Client.chatRedraw);
		client.frame();
		assertEquals(0x87A8D0, client.game.pixels[512 * 60 + 300]);
	}

	@Test
	void texturesComeFromTheCacheAndTheNativeClient() {
		start(false);
		TextureProvider textures = api().getTextureProvider();
		// Texture 17 is loaded unchanged from cache entry 2.
		int[] cached = textures.load(17);
		assertArrayEquals(v35.Cache.pixels(2), cached);
		int[] noise = v35.Cache.pixels(1), doubled = textures.load(1);
		// Texture 1 comes back doubled: with a 64-wide source, index 65 is row 1, column 1, and
		// fills rows and columns 2 and 3 of the 128-wide result.
		assertEquals(noise[65], doubled[2 * 128 + 2]);
		assertEquals(noise[65], doubled[3 * 128 + 3]);
		int[] legacy = textures.load(24);
		// Texture 24 comes from the client's own texels with the top byte cleared.
		assertEquals(v35.Raster3d.texels(24)[100] & 0xFFFFFF, legacy[100]);
		Texture[] all = textures.getTextures();
		// The array has 678 slots, and 5 of them are filled.
		assertEquals(678, all.length);
		assertEquals(5, java.util.Arrays.stream(all).filter(java.util.Objects::nonNull).count());
		textures.setBrightness(2);
		int channel = cached[0] >>> 16;
		// Brightness 2 squares each channel's fraction: a channel of 128 becomes (128 / 256)^2 *
		// 256 = 64.
		assertEquals((int) (Math.pow(channel / 256.0, 2) * 256), textures.load(17)[0] >>> 16);
	}

	@Test
	void apiAdapterAnswersFromNativeState() {
		start(false);
		client.frame();
		Client api = api();
		Player local = api.getLocalPlayer();
		assertEquals("Stand-in", local.getName());
		// World x is the scene base 3200 plus local tile 52.
		assertEquals(3200 + 52, local.getWorldLocation().getX());
		assertEquals(3, api.getNpcs().size() + api.getPlayers().size());
		NPC kitten = api.getTopLevelWorldView().npcs().byIndex(12);
		assertTrue(kitten.getComposition().isFollower());
		assertEquals(1, api.getVarbitValue(5));
		assertEquals(1502, api.getObjectDefinition(1500).getImpostor().getId());
		// World-view tile heights are offset by 40 from the native array, so native (20, 30) is
		// (60, 70) here.
		assertEquals(client.heights[0][20][30], api.getTopLevelWorldView().getScene().getTileHeights()[0][60][70]);
		GameObject tree = api.getScene().getTiles()[0][56][50].getGameObjects()[0];
		assertEquals(1276, tree.getId());
		assertEquals(12, tree.getRenderable().getModel().getFaceCount());
		// A point on the corner of tile (52, 52) gives exactly that corner's height.
		assertEquals(client.heights[0][52][52], api.getTopLevelWorldView().getTileHeight(52 * 128, 52 * 128, 0));
	}
}
