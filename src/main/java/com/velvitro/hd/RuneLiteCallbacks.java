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
   * Maps native objects to RuneLite API objects. Returning null from paint or tileModel makes this
   * class build its own view through the reader. The default revision of 0 means a scene reloads
   * only when its identity changes.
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

    void drawModel(DrawCallbacks callbacks, Scene scene, Model model, int id, int hash,
        int shield, int modelUnderlay, long attributes);
  }

  private final DrawCallbacks callbacks;

  private final Context context;
  private final NativeV35Scene reader;
  /**
   * Keyed by object identity, not equals. Both maps are cleared on every scene reload so views
   * never outlive their scene.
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
    // Reload when the scene is a different object or its revision changed. loadScene must run
    // before swapScene, and the cached scene fields update only after both succeed.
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
    // Native angles use 2048 units per turn, so 1024 maps to PI radians (yaw 512 gives PI/2). Note
    // the argument order: cameraY is passed before cameraZ.
    callbacks.drawScene(cameraX, cameraY, cameraZ,
        cameraPitch * Math.PI / 1024.0, cameraYaw * Math.PI / 1024.0, plane);
  }

  public void endScene(Object scene) {
    requireScene(scene);
    callbacks.postDrawScene();
  }

  private void requireScene(Object scene) {
    // Identity comparison. Paint and tile calls for any scene other than the last one begun throw.
    if (scene != nativeScene || this.scene == null) {
      throw new IllegalStateException("Scene callback without matching beginScene");
    }
  }

  public void paint(Object scene, Object paint, int level, int unused0, int pileHeight,
      int baseX, int baseZ, int tileX, int tileY) {
    requireScene(scene);
    SceneTilePaint model = context.paint(paint);
    if (model != null) {
      callbacks.drawScenePaint(this.scene, model, level, tileX, tileY);
      return;
    }
    RuneLiteTerrain.Paint cached = paints.get(paint);
    if (cached == null) {
      cached = new RuneLiteTerrain.Paint(reader.paint(paint));
      paints.put(paint, cached);
    }
    callbacks.drawScenePaint(this.scene, cached, level, tileX, tileY);
  }

  public void tileModel(Object scene, int tileX, int unused0, int pileHeight, Object model,
      int orientation, int tileY, int baseZ) {
    requireScene(scene);
    SceneTileModel nativeTile = context.tileModel(model);
    if (nativeTile != null) {
      callbacks.drawSceneTileModel(this.scene, nativeTile, tileX, tileY);
      return;
    }
    RuneLiteTerrain.Model cached = tiles.get(model);
    if (cached == null) {
      cached = new RuneLiteTerrain.Model(reader.model(model));
      tiles.put(model, cached);
    }
    callbacks.drawSceneTileModel(this.scene, cached, tileX, tileY);
  }

  public void model(Object model, int size, float height, float baseX, float baseZ, float yaw,
      int pitch, int level, int aabb, long key) {
    // Only checks that some scene has been mapped. It does not check which one.
    if (scene == null) {
      throw new IllegalStateException("Model callback outside mapped scene");
    }
    Model nativeModel = context.model(model);
    if (nativeModel == null) {
      throw new IllegalStateException("No mapped v35 model");
    }
    // Positional mapping: size, pitch, level and aabb fill the context's id, hash, shield and
    // modelUnderlay parameters.
    context.drawModel(callbacks, scene, nativeModel, size, pitch, level, aabb, key);
  }

  public void present(int canvasHeight) {
    callbacks.draw(canvasHeight);
  }
}
