// Stand-in for the RuneLite API's DrawCallbacks: what a GPU renderer is handed by the client.
package net.runelite.api.hooks;

import net.runelite.api.Projection;
import net.runelite.api.Renderable;
import net.runelite.api.Scene;
import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;

/**
 * Declares fewer methods than RuneLite's DrawCallbacks, which also has animate(Texture, int) for
 * texture animation.
 */
public interface DrawCallbacks {
    void draw(Projection projection, Scene scene, Renderable renderable, int orientation, int x, int y, int z, long hash);
    void drawScenePaint(Scene scene, SceneTilePaint paint, int plane, int tileX, int tileY);
    void drawSceneTileModel(Scene scene, SceneTileModel model, int tileX, int tileY);
    void draw(int overlayColor);
    void drawScene(double cameraX, double cameraY, double cameraZ, double cameraPitch, double cameraYaw, int plane);
    void postDrawScene();
    void swapScene(Scene scene);

    default void loadScene(Scene scene) {
    }
}
