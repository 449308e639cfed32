// Stand-in for 117HD's plug-in. No renderer is rebuilt: it installs itself as the client's
// DrawCallbacks, reads the scene and models the adapters hand it, counts what it is asked to draw
// and puts the UI buffer on the canvas with Java2D.
package rs117.hd;

import com.google.inject.Injector;
import com.google.inject.Provides;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import net.runelite.api.Actor;
import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.DecorativeObject;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.Model;
import net.runelite.api.Projection;
import net.runelite.api.Renderable;
import net.runelite.api.Scene;
import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.Texture;
import net.runelite.api.TextureProvider;
import net.runelite.api.Tile;
import net.runelite.api.WallObject;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.Plugin;

import rs117.hd.model.NativeUvProvider;

public class HdPlugin extends Plugin implements DrawCallbacks {
	private static final Color BACKGROUND = new Color(12, 14, 18);

	/** What loadScene found in a scene. */
	public static final class SceneContext {
		public int tiles, paints, tileModels, renderables, faces, texturedFaces;
	}

	/** Per frame, reset by drawScene. */
	public int drawnTileCount, drawnStaticRenderableCount, drawnDynamicRenderableCount;

	private Client client;
	private ClientThread clientThread;
	private volatile boolean active, stopPending;
	private SceneContext loadingScene, sceneContext;
	private BufferedImage ui, frame;

	@Provides
	HdPluginConfig provideConfig(ConfigManager configManager) {
		return configManager.getConfig(HdPluginConfig.class);
	}

	/** Runs on the Swing thread; the client work is queued for the client thread. */
	@Override
	protected void startUp() {
		Injector injector = getInjector();
		client = injector.getInstance(Client.class);
		clientThread = injector.getInstance(ClientThread.class);
		HdPluginConfig config = injector.getInstance(HdPluginConfig.class);
		clientThread.invoke(() -> {
			try {
				client.setDrawCallbacks(this);
				client.setExpandedMapLoading(config.expandedMapLoadingChunks());
				int textures = loadTextures(client.getTextureProvider());
				client.resizeCanvas();
				active = true;
				System.out.println("117HD stand-in started, " + textures + " textures loaded");
			} catch (RuntimeException | LinkageError error) {
				error.printStackTrace();
				stopPending = true;
			}
		});
	}

	/**
	 * Textures are only loaded and counted here, while 117HD uploads their pixels to the GPU.
	 */
	private static int loadTextures(TextureProvider provider) {
		Texture[] textures = provider.getTextures();
		int loaded = 0;
		for (int id = 0; id < textures.length; id++) {
			if (textures[id] != null && provider.load(id) != null)
				loaded++;
		}
		return loaded;
	}

	@Override
	protected void shutDown() {
		active = false;
		if (clientThread == null)
			return;
		clientThread.invoke(() -> {
			if (client.getDrawCallbacks() == this)
				client.setDrawCallbacks(null);
		});
	}

	public boolean isActive() {
		return active;
	}

	public boolean isPluginStopPending() {
		return stopPending;
	}

	/** Null until a loaded scene has been swapped in. */
	public SceneContext getSceneContext() {
		return sceneContext;
	}

	@Override
	public void loadScene(Scene scene) {
		SceneContext context = new SceneContext();
		for (Tile[][] plane : scene.getExtendedTiles()) {
			for (Tile[] row : plane) {
				for (Tile tile : row) {
					if (tile != null)
						readTile(context, tile);
				}
			}
		}
		loadingScene = context;
	}

	private static void readTile(SceneContext context, Tile tile) {
		context.tiles++;
		if (tile.getSceneTilePaint() != null)
			context.paints++;
		if (tile.getSceneTileModel() != null)
			context.tileModels++;
		GameObject[] objects = tile.getGameObjects();
		if (objects != null) {
			for (GameObject object : objects) {
				if (object != null)
					readRenderable(context, object.getRenderable());
			}
		}
		WallObject wall = tile.getWallObject();
		if (wall != null) {
			readRenderable(context, wall.getRenderable1());
			readRenderable(context, wall.getRenderable2());
		}
		DecorativeObject decoration = tile.getDecorativeObject();
		if (decoration != null) {
			readRenderable(context, decoration.getRenderable());
			readRenderable(context, decoration.getRenderable2());
		}
		GroundObject ground = tile.getGroundObject();
		if (ground != null)
			readRenderable(context, ground.getRenderable());
	}

	private static void readRenderable(SceneContext context, Renderable renderable) {
		Model model = renderable == null ? null : renderable.getModel();
		if (model == null)
			return;
		context.renderables++;
		context.faces += model.getFaceCount();
		context.texturedFaces += readModel(model);
	}

	/**
	 * Reads every face's vertices, and the native UVs of textured faces; returns how many textured
	 * faces had UVs. A face index outside the vertex arrays, or a non-finite vertex, throws.
	 */
	private static int readModel(Model model) {
		float[] x = model.getVerticesX(), y = model.getVerticesY(), z = model.getVerticesZ();
		int[] a = model.getFaceIndices1(), b = model.getFaceIndices2(), c = model.getFaceIndices3();
		short[] textures = model.getFaceTextures();
		NativeUvProvider uvs = model instanceof NativeUvProvider ? (NativeUvProvider) model : null;
		float[] uv = new float[12];
		int textured = 0;
		for (int face = 0; face < model.getFaceCount(); face++) {
			int i = a[face], j = b[face], k = c[face];
			if (!Float.isFinite(x[i] + y[i] + z[i] + x[j] + y[j] + z[j] + x[k] + y[k] + z[k]))
				throw new IllegalStateException("Model face " + face + " has a non-finite vertex");
			if (textures != null && textures[face] != -1 && uvs != null && uvs.fillNativeUvs(face, uv))
				textured++;
		}
		return textured;
	}

	@Override
	public void swapScene(Scene scene) {
		if (loadingScene != null) {
			sceneContext = loadingScene;
			loadingScene = null;
		}
	}

	/**
	 * The camera values are ignored here, whereas 117HD builds its projection from them.
	 */
	@Override
	public void drawScene(double cameraX, double cameraY, double cameraZ, double cameraPitch,
		double cameraYaw, int plane) {
		drawnTileCount = 0;
		drawnStaticRenderableCount = 0;
		drawnDynamicRenderableCount = 0;
	}

	@Override
	public void drawScenePaint(Scene scene, SceneTilePaint paint, int plane, int tileX, int tileY) {
		drawnTileCount++;
	}

	@Override
	public void drawSceneTileModel(Scene scene, SceneTileModel model, int tileX, int tileY) {
		drawnTileCount++;
	}

	/** An Actor is dynamic, anything else static. */
	@Override
	public void draw(Projection projection, Scene scene, Renderable renderable, int orientation,
		int x, int y, int z, long hash) {
		if (renderable instanceof Actor)
			drawnDynamicRenderableCount++;
		else
			drawnStaticRenderableCount++;
		Model model = renderable.getModel();
		if (model != null)
			readModel(model);
	}

	@Override
	public void postDrawScene() {
	}

	/**
	 * Puts the UI buffer on the canvas: composed over a dark fill where its alpha is 0 (where the
	 * scene would show), then drawn in one step.
	 */
	@Override
	public void draw(int overlayColor) {
		// overlayColor is ignored in this stub, while 117HD, like RuneLite's GPU plug-in, applies
		// it when drawing the UI.
		BufferProvider buffer = client.getBufferProvider();
		int width = buffer.getWidth(), height = buffer.getHeight();
		if (width < 1 || height < 1)
			return;
		Canvas canvas = client.getCanvas();
		Graphics graphics = canvas.getGraphics();
		if (graphics == null)
			return;
		try {
			if (ui == null || ui.getWidth() != width || ui.getHeight() != height) {
				ui = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			}
			ui.getRaster().setDataElements(0, 0, width, height, buffer.getPixels());
			Graphics composed = frame.getGraphics();
			composed.setColor(BACKGROUND);
			composed.fillRect(0, 0, width, height);
			composed.drawImage(ui, 0, 0, null);
			composed.dispose();
			graphics.drawImage(frame, 0, 0, null);
		} finally {
			graphics.dispose();
		}
	}
}
