/*
 * Adapts the client's draw callbacks into calls on a classic GPU renderer and a scene bridge. The
 * constructor wraps the native client, loads the terrain style, builds the renderer from the
 * client's raster palette and links it to the scene bridge. Each frame runs frameBegin, optional
 * scene hooks, then frameEnd. Scene hooks are forwarded only while both the frame and scene flags
 * are set. Once failure has run, the host stays closed and its frame and scene flags are cleared.
 */
package com.velvitro.hd;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import net.runelite.api.GameState;

/**
 * Forwards the v35 draw hooks to the classic GPU renderer.
 */
public final class BasicGpuHost implements V35DrawHooks.Listener {
    private final NativeClientApi api;
    private final BasicGpuRenderer renderer;
    private final RuneLiteCallbacks bridge;
    /**
     * Starts at construction, so the first metrics window also counts the time before the first
     * frame.
     */
    private long start = System.nanoTime();
    private int frames;
    /**
     * frameOpen spans frameBegin to frameEnd, and sceneFrame spans a logged-in beginScene to
     * endScene inside that frame. The paint, tileModel and model hooks check sceneFrame, so
     * nothing reaches the bridge outside a scene.
     */
    private boolean closed, frameOpen, sceneFrame;

    public static V35DrawHooks.Listener start(Object client) throws Exception {
        return new BasicGpuHost(client);
    }

    private BasicGpuHost(Object nativeClient) throws Exception {
        api = new NativeClientApi(nativeClient);
        NativeV35TerrainStyle.refresh(api.access);
        renderer = new BasicGpuRenderer(api.api,
            (int[]) api.access.read("raster3d", "palette", null));
        bridge = new RuneLiteCallbacks(renderer, api, new NativeV35Scene(api.access));
    }

    public boolean gpuEnabled() { return !closed; }
    public void frameBegin(Object client) {
        // Copies the client's fog flag into the velvitro.gpu.fog system property at the start of
        // every frame.
        System.setProperty("velvitro.gpu.fog",
            Boolean.toString(api.access.bool("client", "fog", null)));
        // When refresh reports a style change, the renderer's scene is swapped for null before any
        // scene is drawn this frame.
        if (NativeV35TerrainStyle.refresh(api.access)) {
            renderer.swapScene(null);
        }
        api.beginFrame();
        frameOpen = true;
        sceneFrame = false;
        renderer.beginFrame();
    }
    public void frameEnd(Object client) {
        // An unmatched frameEnd, or one after failure, does nothing, so endFrame is not called
        // twice.
        if (!frameOpen) return;
        // Only IOException from the metrics write is caught here. Any other exception still
        // reaches the finally block, so endFrame runs and the frame flag is cleared.
        try {
        renderer.draw(0);
        long now = System.nanoTime(); frames++;
        // Write renderer metrics roughly every two seconds
        if (now - start > 2_000_000_000L) {
            Path dir = Paths.get(System.getProperty("user.home"), "velvitro-hd");
            Files.createDirectories(dir);
            // For example, 120 frames over 2.5e9 ns gives fps 120 × 1e9 / 2.5e9 = 48.0. The file
            // is overwritten on each write rather than appended to.
            String json=String.format(Locale.ROOT,
                "{\"active\":true,\"renderer\":\"classic-gpu\",\"opengl\":\"4.6\"," +
                "\"fps\":%.1f,\"triangles\":%d,\"native_gl2\":false}\n",
                frames * 1_000_000_000d / (now - start), renderer.triangles);
            Files.write(dir.resolve("renderer-metrics.json"),
                json.getBytes(StandardCharsets.UTF_8));
            start = now; frames = 0;
        }
        } catch (IOException e) { System.err.println("GPU metrics: " + e.getMessage()); }
        finally { api.endFrame(); frameOpen = false; }
    }
    public boolean blit(Object buffer, int x, int y) {
        // A false return tells the caller that no UI copy was done, because no frame is open.
        if (!frameOpen) return false;
        api.ui.copy(api.access, buffer, x, y);
        return true;
    }
    public void beginScene(Object scene, int cameraX, int cameraZ,
                           int cameraYaw, int cameraY, int plane,
                           int cameraPitch, int unused0, int unused1, int unused2) {
        // Outside the logged-in state, or without an open frame, sceneFrame stays false, so the
        // later scene hooks for this pass are dropped.
        if (frameOpen && api.gameState() == GameState.LOGGED_IN) {
            bridge.beginScene(scene, cameraX, cameraZ,
                cameraYaw, cameraY, plane, cameraPitch, unused0, unused1, unused2);
            sceneFrame = true;
        }
    }
    public void endScene(Object scene) {
        if (!sceneFrame) return;
        bridge.endScene(scene);
        // Scene pixels are cleared only after the bridge has finished with the scene.
        api.clearScenePixels();
        sceneFrame = false;
    }
    public void paint(Object scene, Object paint, int plane, int unused0,
                     int unused1, int unused2, int unused3, int tileX,
                     int tileY) {
        if (sceneFrame) bridge.paint(scene, paint, plane, unused0, unused1,
            unused2, unused3, tileX, tileY);
    }
    public void tileModel(Object scene, int tileX, int unused0, int unused1,
                          Object model, int unused2, int tileY, int unused3) {
        if (sceneFrame) bridge.tileModel(scene, tileX, unused0, unused1,
            model, unused2, tileY, unused3);
    }
    public void model(Object model, int orientation, float pitchSin, float pitchCos,
                      float yawSin, float yawCos, int x, int y, int z,
                      long hash) {
        if (sceneFrame) bridge.model(model, orientation, pitchSin, pitchCos,
            yawSin, yawCos, x, y, z, hash);
    }

    public void failure(Throwable error) {
        // Runs once. After this, gpuEnabled reports false, the frame and scene hooks stay off, and
        // endFrame and the settings restore run even if close throws.
        if (closed) return;
        closed = true;
        frameOpen = sceneFrame = false;
        try { renderer.close(); } finally { api.endFrame(); api.restoreOriginalSettings(); }
        System.out.println("VELVITRO_CLASSIC_GPU_STOPPED=true");
    }
}
