/*
 * Translates the native renderer's per-frame call records into RuneLite DrawCallbacks calls, in
 * the order they arrive. beginScene must come first in each frame. It maps the native scene
 * through Context and reloads RuneLite state when the scene object or its revision changes. It
 * also records the mapped Scene that paint, tileModel, endScene and model then draw against. Tile
 * paints and tile models come from Context when it supplies a view, and otherwise from per-scene
 * wrapper caches built from NativeV35Scene data.
 */
package com.velvitro.hd;

import java.util.IdentityHashMap;

import net.runelite.api.Model;
import net.runelite.api.Projection;
import net.runelite.api.Scene;
import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.hooks.DrawCallbacks;

/** Converts native call records into RuneLite draw callbacks in native frame order. */
public final class RuneLiteCallbacks implements V35DrawHooks.Listener {

  /**
   * Maps native objects to RuneLite views. The default methods return null or 0: terrain then
   * falls back to NativeV35Scene data, and the revision stays constant, so only a new scene object
   * triggers a reload.
   */
  public interface Context {

    Scene scene(Object nativeScene);

    Model model(Object nativeModel);

    Projection projection();

    default SceneTilePaint paint(Object nativePaint) {
      return null;
    }

    default SceneTileModel tileModel(Object nativeModel) {
      return null;
    }

    default int sceneRevision(Object nativeScene) {
      return 0;
    }

    /**
     * Performs the model draw itself, so the implementation decides how the mapped model reaches
     * the callbacks.
     */
    void drawModel(DrawCallbacks callbacks, Scene scene, Model model, int orientation, int x,
        int y, int z, long hash);
  }

  private final DrawCallbacks callbacks;

  private final Context context;
  private final NativeV35Scene reader;
  /**
   * Keyed by object identity rather than equals, so each native record gets one wrapper per loaded
   * scene; both caches are emptied when the scene changes.
   */
  private final IdentityHashMap<Object, RuneLiteTerrain.Paint> paints = new IdentityHashMap<>();
  private final IdentityHashMap<Object, RuneLiteTerrain.Model> tiles = new IdentityHashMap<>();

  private Object nativeScene;
  private Scene scene;
  private int sceneRevision;

  public RuneLiteCallbacks(DrawCallbacks callbacks, Context context, NativeV35Scene reader) {
    if (callbacks == null || context == null || reader == null) {
      throw new IllegalArgumentException("Complete callback context required");
    }
    this.callbacks = callbacks;
    this.context = context;
    this.reader = reader;
  }

  public void beginScene(Object scene, int cameraX, int cameraZ, int cameraYaw,
      int cameraY, int plane, int cameraPitch, int unused0, int unused1, int unused2) {
    int revision = context.sceneRevision(scene);
    // A different scene object or a changed revision forces a reload. Clearing the caches first
    // drops wrappers built from the previous scene's data, and loadScene runs before swapScene.
    if (scene != nativeScene || revision != sceneRevision) {
      Scene modelScene = context.scene(scene);
      if (modelScene == null) {
        throw new IllegalStateException("No mapped v35 scene");
      }
      paints.clear();
      tiles.clear();
      callbacks.loadScene(modelScene);
      callbacks.swapScene(modelScene);
      nativeScene = scene;
      this.scene = modelScene;
      sceneRevision = revision;
    }
    // Pitch and yaw arrive in units of 2048 per full turn, and multiplying by PI/1024 gives
    // radians; for example, yaw 512 becomes PI/2.
    callbacks.drawScene(cameraX, cameraY, cameraZ,
        cameraPitch * Math.PI / 1024.0, cameraYaw * Math.PI / 1024.0, plane);
  }

  public void endScene(Object scene) {
    requireScene(scene);
    callbacks.postDrawScene();
  }

  private void requireScene(Object scene) {
    // Compares by identity, so the caller must pass the same object given to the last beginScene
    // that mapped it.
    if (scene != nativeScene || this.scene == null) {
      throw new IllegalStateException("Scene callback without matching beginScene");
    }
  }

  public void paint(Object scene, Object paint, int plane, int unused0, int unused1,
      int unused2, int unused3, int tileX, int tileY) {
    requireScene(scene);
    SceneTilePaint view = context.paint(paint);
    if (view != null) {
      callbacks.drawScenePaint(this.scene, view, plane, tileX, tileY);
      return;
    }
    // Reached only when Context gives no view. The wrapper is built once per native paint and
    // reused until the next scene reload.
    RuneLiteTerrain.Paint cached = paints.get(paint);
    if (cached == null) {
      cached = new RuneLiteTerrain.Paint(reader.paint(paint));
      paints.put(paint, cached);
    }
    callbacks.drawScenePaint(this.scene, cached, plane, tileX, tileY);
  }

  public void tileModel(Object scene, int tileX, int unused0, int unused1, Object model,
      int unused2, int tileY, int unused3) {
    requireScene(scene);
    SceneTileModel view = context.tileModel(model);
    if (view != null) {
      callbacks.drawSceneTileModel(this.scene, view, tileX, tileY);
      return;
    }
    RuneLiteTerrain.Model cached = tiles.get(model);
    if (cached == null) {
      cached = new RuneLiteTerrain.Model(reader.model(model));
      tiles.put(model, cached);
    }
    callbacks.drawSceneTileModel(this.scene, cached, tileX, tileY);
  }

  public void model(Object model, int orientation, float pitchSin, float pitchCos, float yawSin,
      float yawCos, int x, int y, int z, long hash) {
    // Unlike the tile calls, this needs only some mapped scene, not a matching scene argument.
    if (scene == null) {
      throw new IllegalStateException("Model callback outside mapped scene");
    }
    Model nativeModel = context.model(model);
    if (nativeModel == null) {
      throw new IllegalStateException("No mapped v35 model");
    }
    context.drawModel(callbacks, scene, nativeModel, orientation, x, y, z, hash);
  }

  /**
   * Forwards the frame's final draw with the overlay color, regardless of scene state.
   */
  public void present(int overlayColor) {
    callbacks.draw(overlayColor);
  }
}
