/*
 * Adapts a native game client, reached only through reflective reads, writes and calls on
 * NativeV35Access, to the RuneLite Client interface by serving as the InvocationHandler behind a
 * dynamic proxy that GeneratedClient wraps. invoke dispatches each Client method by name; most
 * answers read live native fields on every call, and only draw callbacks, GPU flags and a reload
 * counter are held here. Scene and world views are built lazily by scene() and reused until the
 * native scene object or its revision changes. beginFrame runs before drawing and endFrame after,
 * while model and drawModel turn each native draw into a DrawCallbacks call with a packed tag.
 */
package com.velvitro.hd;

import java.awt.Canvas;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Model;
import net.runelite.api.NPC;
import net.runelite.api.ObjectComposition;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.Projection;
import net.runelite.api.Renderable;
import net.runelite.api.Scene;
import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.WorldView;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.client.eventbus.EventBus;

/** Implements the RuneLite Client API by delegating to v35 state. */
public final class NativeClientApi implements InvocationHandler, RuneLiteCallbacks.Context {
    public final NativeV35Access access;
    public final NativeUiBuffer ui = new NativeUiBuffer();
    public final Client api;
    public final NativeRenderables renderables;
    public final Object nativeClient;
    /**
     * Captured at construction, so the adapter must be built on the client thread; isClientThread
     * compares against it and NativeV35Access receives it.
     */
    public final Thread thread = Thread.currentThread();
    private final RuneLiteTextures textures;
    private final NativeActors actors;
    /**
     * Scene draw distance as it was at construction; restoreOriginalSettings writes it back
     * through scene.distance.
     */
    private final int originalDistance;
    private NativeSceneView sceneView;
    private NativeWorldView worldView;
    private Object lastScene;
    private int lastRevision = -1;
    /**
     * Incremented by setGameState(LOADING) and added to the native scene revision, so bumping it
     * makes the next scene() call rebuild the views.
     */
    private int reloadRevision;
    private DrawCallbacks callbacks;
    private int gpuFlags;
    private boolean savedFog;
    private boolean fogSaved;
    private final Canvas nativeCanvas;
    /**
     * Written on the client thread each time gameState() runs and read by other threads in invoke,
     * so they get the last computed state without touching native fields.
     */
    private volatile GameState publishedState = GameState.LOGIN_SCREEN;

    /**
     * Rotates the camera-relative point by yaw about the vertical axis, then by pitch, and divides
     * by depth; angles are scaled by pi/1024. Example with yaw 0, pitch 0, zoom 512, a 512x334
     * viewport and offset (100, 0, 1000): out = (256 + 100*512/1000, 167, 1000) = (307.2, 167,
     * 1000). A point at zero depth divides by zero and yields infinite or NaN screen coordinates.
     */
    private final Projection projection = new Projection() {
        // Allocates a fresh result array on every call.
        public float[] project(float x, float y, float z) { return project(x, y, z, new float[3]); }
        public float[] project(float x, float y, float z, float[] out) {
            double pitch = integer("cameraPitch") * Math.PI / 1024D;
            double yaw = integer("cameraYaw") * Math.PI / 1024D;
            float dx = x - integer("cameraX"), dy = y - integer("cameraY"), dz = z - integer("cameraZ");
            double x1 = dx * Math.cos(yaw) + dz * Math.sin(yaw);
            double z1 = dz * Math.cos(yaw) - dx * Math.sin(yaw);
            double y1 = dy * Math.cos(pitch) - z1 * Math.sin(pitch);
            double z2 = dy * Math.sin(pitch) + z1 * Math.cos(pitch);
            out[0] = (float)(viewportWidth() / 2 + x1 * integer("zoom") / z2);
            out[1] = (float)(viewportHeight() / 2 + y1 * integer("zoom") / z2);
            out[2] = (float)z2; return out;
        }
    };

    public NativeClientApi(Object nativeClient) throws Exception {
        this.nativeClient = nativeClient;
        access = new NativeV35Access(V35DrawHooks.class.getClassLoader(), thread);
        // Rejects any object that is not an instance of the native client type before any field is
        // read from it.
        if (!access.type("client").isInstance(nativeClient)) throw new IllegalArgumentException("Pinned VelviTro client required");
        nativeCanvas = (Canvas) access.read("shell", "canvas", nativeClient);
        originalDistance = access.integer("scene", "drawDistance", null);
        renderables = new NativeRenderables(access, V35DrawHooks.class.getClassLoader());
        actors = new NativeActors(this);
        // The cache directory comes from the velvitro.cache.dir system property, or a folder under
        // user.home when it is unset.
        textures = new RuneLiteTextures(new NativeV35Textures(access), new V35CacheTextures(Paths.get(
            System.getProperty("velvitro.cache.dir", Paths.get(System.getProperty("user.home"), "soulplaycache").toString()))));
        // The proxy is created last, with this adapter as its handler, and wrapped by
        // GeneratedClient to form api.
        Client proxy = (Client) Proxy.newProxyInstance(Client.class.getClassLoader(), new Class<?>[]{Client.class}, this);
        api = new GeneratedClient(proxy);
    }

    public int integer(String name) { return access.integer("client", name, nativeClient); }
    /**
     * Reads a static field, hence the null target, unlike integer which reads from the client
     * instance.
     */
    public boolean loggedIn() { return access.bool("client", "loggedIn", null); }
    public boolean fixed() { return (Boolean) access.call("client.fixed", null, new Class<?>[0], new Object[0]); }
    /**
     * Fixed mode reports constant dimensions; otherwise the viewport follows the current canvas
     * size.
     */
    public int viewportWidth() { return fixed() ? 512 : canvas().getWidth(); }
    public int viewportHeight() { return fixed() ? 334 : canvas().getHeight(); }
    public Canvas canvas() { return nativeCanvas; }

    /**
     * Not logged in maps to LOGIN_SCREEN, loadState 2 to LOGGED_IN and any other load state to
     * LOADING.
     */
    public GameState gameState() {
        return publishedState = !loggedIn() ? GameState.LOGIN_SCREEN
            : integer("loadState") == 2 ? GameState.LOGGED_IN : GameState.LOADING;
    }
    public void beginFrame() {
        // Compared before resize so the test reflects the previous buffer size.
        boolean chatChanged = ui.getWidth() != canvas().getWidth() || ui.getHeight() != canvas().getHeight();
        ui.resize(canvas().getWidth(), canvas().getHeight());
        if (chatChanged) {
            // A size change also flags the native chat area for redraw.
            access.write("client", "chatRedraw", null, true);
            if (fixed() && loggedIn()) {
                try {
                    Field field = access.type("client").getDeclaredField("UB");
                    // The field is read only when its declared type is the native buffer type;
                    // anything else throws rather than copying the wrong object.
                    if (field.getType() != access.type("buffer")) throw new IllegalStateException("Wrong pinned chat buffer descriptor");
                    field.setAccessible(true);
                    Object chat = field.get(nativeClient);
                    // A null chat buffer is skipped and leaves the UI buffer as resized.
                    if (chat != null) ui.copy(access, chat, 0, 338);
                } catch (ReflectiveOperationException ex) { throw new IllegalStateException("Cannot restore native chat image", ex); }
            }
        }
        // Tile data of the cached scene view is refreshed every frame, while the view itself is
        // rebuilt only by scene().
        if (sceneView != null) sceneView.refreshTiles();
        fogSaved = false;
    }
    public void endFrame() { fogSaved = false; }
    public void restoreOriginalSettings() {
        Object scene = access.read("client", "scene", nativeClient);
        // Draw distance is restored only when a scene exists, but the chat redraw flag is set
        // either way.
        if (scene != null) access.call("scene.distance", scene, new Class<?>[]{int.class}, new Object[]{originalDistance});
        access.write("client", "chatRedraw", null, true);
    }
    public void clearScenePixels() {
        // Throws when the raster is absent; otherwise every pixel is set to SCENE_SENTINEL.
        int[] pixels = (int[]) access.read("raster", "pixels", null);
        if (pixels == null) throw new IllegalStateException("Missing native raster");
        Arrays.fill(pixels, NativeUiBuffer.SCENE_SENTINEL);
    }

    public int sceneRevision(Object nativeScene) { return V35DrawHooks.revision(nativeScene) + reloadRevision; }

    public Scene scene(Object nativeScene) {
        if (nativeScene == null) return null;
        int revision = sceneRevision(nativeScene);
        // The cached view is reused only for the identical scene object at the same revision.
        if (nativeScene == lastScene && revision == lastRevision) return sceneView.api;
        Object terrain = V35DrawHooks.terrain(nativeScene);
        // Returning null here leaves lastScene and lastRevision unchanged, so the next call tries
        // the rebuild again.
        if (terrain == null) return null;
        // Cached model adapters belong to the previous scene and are dropped on rebuild.
        renderables.clear();
        sceneView = new NativeSceneView(access, nativeScene, terrain, renderables, integer("baseX"),
            integer("baseY"), access.bool("client", "instanced", nativeClient),
            (int[][][]) access.read("client", "instances", nativeClient),
            (int[]) access.read("client", "regions", nativeClient));
        // Plane is passed as a supplier, so the world view follows plane changes without a
        // rebuild; heights, settings and actor sets are captured at build time.
        worldView = new NativeWorldView(sceneView, () -> integer("plane"),
            (int[][][]) access.read("client", "heights", nativeClient),
            (byte[][][]) access.read("client", "settings", nativeClient),
            actors.set(false), actors.set(true), projection);
        lastScene = nativeScene;
        lastRevision = revision;
        return sceneView.api;
    }
    private Scene currentScene() {
        return scene(access.read("client", "scene", nativeClient));
    }
    public WorldView worldView() { return worldView == null ? null : worldView.api; }

    /**
     * Does nothing before a world view has been built or while not logged in.
     */
    public void syncActors(EventBus eventBus) { if (worldView != null && gameState() == GameState.LOGGED_IN) actors.sync(eventBus); }
    public Model model(Object nativeModel) {
        Object owner = V35DrawHooks.drawOwner();
        // Any draw with an owner passes animated as true, which re-snapshots an already cached
        // model.
        RuneLiteModel model = renderables.model(nativeModel, owner != null);
        // An actor's model is remembered only on owner draw index 1, the same test drawModel uses
        // to draw the actor instead of the bare model.
        if (actors.isActor(owner) && V35DrawHooks.ownerDrawIndex() == 1)
            actors.remember(owner, model);
        return model;
    }
    public SceneTilePaint paint(Object nativeObject) { return sceneView.paint(nativeObject); }
    public SceneTileModel tileModel(Object nativeObject) { return sceneView.tileModel(nativeObject); }
    public Projection projection() { return projection; }

    public void drawModel(DrawCallbacks callbacks, Scene scene, Model model, int orientation,
                          int x, int y, int z, long hash) {
        // Type is taken from bits 29-30 of the native hash; type 2 takes its id from bits 32-62,
        // every other type from bits 14-28.
        int type = (int) (hash >>> 29) & 3;
        int id = type == 2 ? (int) (hash >>> 32) & Integer.MAX_VALUE : (int) (hash >>> 14) & 0x7fff;
        // Converts the camera-relative position to world coordinates before packing.
        x += integer("cameraX"); y += integer("cameraY"); z += integer("cameraZ");
        // Packs id from bit 20, type at bits 16-17, plane from bit 14, (z>>7)&0x7f at bits 7-13
        // and (x>>7)&0x7f at bits 0-6. Example: x=1408, z=640, plane 0, type 2, id 3 gives
        // (3<<20)|(2<<16)|(5<<7)|11 = 3277451.
        long tag = ((long) id << 20) | ((long) type << 16) | ((long) integer("plane") << 14)
            | (((long) (z >> 7) & 0x7fL) << 7) | ((long) (x >> 7) & 0x7fL);
        Object owner = V35DrawHooks.drawOwner();
        Renderable draw = actors.isActor(owner) && V35DrawHooks.ownerDrawIndex() == 1
            ? actors.actor(owner) : model;
        callbacks.draw(projection, scene, draw, orientation, x, y, z, tag);
    }

    /**
     * Returns null when the definition table is missing or the id falls outside it.
     */
    private Object varbit(int id) {
        Object[] array = (Object[]) access.read("varbit", "definitions", null);
        return array == null || id < 0 || id >= array.length ? null : array[id];
    }
    private int varbitValue(int[] varps, int id) {
        Object def = varbit(id); if (def == null) return 0;
        int index = access.integer("varbit", "index", def);
        int low = access.integer("varbit", "low", def), high = access.integer("varbit", "high", def);
        // Any missing definition, out-of-range varp index or invalid bit range yields 0.
        if (index < 0 || index >= varps.length || low < 0 || high > 31 || high < low) return 0;
        // The mask has high-low+1 low bits set; with low 4 and high 6 it is -1>>>29 = 7, so the
        // result is bits 4-6 of the varp.
        return (varps[index] >>> low) & (-1 >>> (31 - (high - low)));
    }
    /**
     * Wraps a native object definition in a fresh ObjectComposition proxy on every call;
     * getImpostor wraps the native impostor the same way, and unmapped methods throw.
     */
    private ObjectComposition definition(Object nativeObject) {
        if (nativeObject == null) return null;
        return (ObjectComposition) Proxy.newProxyInstance(ObjectComposition.class.getClassLoader(),
            new Class<?>[]{ObjectComposition.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getId": return access.integer("objectdef", "id", nativeObject);
                case "getName": return access.read("objectdef", "name", nativeObject);
                case "getActions": return access.read("objectdef", "actions", nativeObject);
                case "getSizeX": return access.integer("objectdef", "sizeX", nativeObject);
                case "getSizeY": return access.integer("objectdef", "sizeY", nativeObject);
                case "getImpostorIds": return access.read("objectdef", "impostors", nativeObject);
                case "getImpostor": return definition(access.call("objectdef.impostor", nativeObject, new Class<?>[0], new Object[0]));
                case "getVarbitId": return access.integer("objectdef", "varbit", nativeObject);
                case "getVarPlayerId": return access.integer("objectdef", "varp", nativeObject);
                case "equals": return p == a[0]; case "hashCode": return System.identityHashCode(nativeObject);
                default: throw new UnsupportedOperationException("Object definition API: " + m.getName());
            }
        });
    }

    @Override public Object invoke(Object proxy, Method m, Object[] args) {
        String name = m.getName();
        // These calls are answered from any thread; everything else requires the client thread.
        if (name.equals("isClientThread")) return Thread.currentThread() == thread;
        if (name.equals("getCanvas")) return nativeCanvas;
        if (name.equals("getLauncherDisplayName")) return null;
        // Off-thread callers receive the last published state instead of querying native fields.
        if (name.equals("getGameState") && Thread.currentThread() != thread) return publishedState;
        // Every name below this point runs only after the thread check.
        access.checkThread();
        switch (name) {
            case "getCanvas": return canvas();
            case "getCanvasWidth": return canvas().getWidth();
            case "getCanvasHeight": return canvas().getHeight();
            case "getBufferProvider": return ui;
            case "getTextureProvider": return textures;
            case "getGameState": return gameState();
            // Any requested state other than LOADING throws.
            case "setGameState":
                // A LOADING request forces the scene to be rebuilt on its next access.
                if (args[0] == GameState.LOADING) { reloadRevision++; return null; }
                throw new UnsupportedOperationException("Renderer cannot change VelviTro login state");
            case "getScene": return currentScene();
            // currentScene is called first so the world view is built or refreshed before it is
            // returned.
            case "getTopLevelWorldView": return currentScene() == null ? null : worldView.api;
            case "getWorldView":
                // Only id -1, the top-level view, maps to a world view; any other id returns null.
                return (Integer) args[0] == -1 && currentScene() != null ? worldView.api : null;
            case "setDrawCallbacks": callbacks = (DrawCallbacks) args[0]; return null;
            case "getDrawCallbacks": return callbacks;
            case "setGpuFlags": gpuFlags = (Integer) args[0]; return null;
            case "getGpuFlags": return gpuFlags;
            case "setExpandedMapLoading":
                // Only 0 is accepted; any other value throws.
                if ((Integer) args[0] != 0) throw new UnsupportedOperationException("v35 supports the native 104-square scene");
                return null;
            case "resizeCanvas": ui.resize(canvas().getWidth(), canvas().getHeight()); return null;
            case "setUnlockedFps": case "setUnlockedFpsTarget": return null;
            case "getViewportWidth": return viewportWidth();
            case "getViewportHeight": return viewportHeight();
            // Fixed mode reports a 4-pixel viewport offset on both axes, resized mode none.
            case "getViewportXOffset": case "getViewportYOffset": return fixed() ? 4 : 0;
            case "getCenterX": case "getRasterizer3D_clipMidX2": return viewportWidth() / 2;
            case "getCenterY": case "getRasterizer3D_clipMidY2": return viewportHeight() / 2;
            case "getRasterizer3D_clipNegativeMidX": return -viewportWidth() / 2;
            case "getRasterizer3D_clipNegativeMidY": return -viewportHeight() / 2;
            case "getScale": case "get3dZoom": return integer("zoom");
            case "isResized": return !fixed();
            case "isStretchedEnabled": return false; case "getStretchedDimensions": return canvas().getSize();
            case "getCameraX": return integer("cameraX"); case "getCameraY": return integer("cameraY");
            case "getCameraZ": return integer("cameraZ"); case "getCameraYaw": return integer("cameraYaw");
            case "getCameraPitch": return integer("cameraPitch");
            // The focal point is reported as the camera position itself.
            case "getCameraFocalPointX": return (float) integer("cameraX");
            case "getCameraFocalPointY": return (float) integer("cameraY");
            case "getCameraFocalPointZ": return (float) integer("cameraZ");
            case "getGameCycle": return integer("cycle"); case "getPlane": return integer("plane");
            case "getMapRegions": return access.read("client", "regions", nativeClient);
            case "getVarps": return access.read("client", "varps", null);
            case "getVarpValue": {
                int id = (Integer) args[0]; int[] vars = (int[]) access.read("client", "varps", null);
                // Ids outside the varp array read as 0.
                return id >= 0 && id < vars.length ? vars[id] : 0; }
            case "getVarbitValue": {
                // The id is always the last argument; the two-argument form reads from the
                // supplied varp array instead of the client's.
                int id = (Integer) args[args.length - 1];
                return varbitValue(args.length == 2 ? (int[]) args[0] : (int[]) access.read("client", "varps", null), id); }
            case "getObjectDefinition": return definition(access.call("objectdef.lookup", null, new Class<?>[]{int.class}, new Object[]{args[0]}));
            case "getMouseCanvasPosition": return new Point(access.integer("shell", "mouseX", nativeClient), access.integer("shell", "mouseY", nativeClient));
            case "isKeyPressed": {
                int code = (Integer) args[0]; int[] keys = (int[]) access.read("shell", "keys", nativeClient);
                // Key codes outside the native key array count as not pressed.
                return code >= 0 && code < keys.length && keys[code] != 0; }
            case "getLocalPlayer": return actors.actor(access.read("client", "localPlayer", null));
            // Builds a new list from the current actor set on each call.
            case "getPlayers": { ArrayList<Player> list = new ArrayList<>(); for (Player p : actors.<Player>set(false)) list.add(p); return list; }
            case "getNpcs": { ArrayList<NPC> list = new ArrayList<>(); for (NPC n : actors.<NPC>set(true)) list.add(n); return list; }
            case "checkClickbox": return null;
            case "refreshChat": access.write("client", "chatRedraw", null, true); return null;
            case "getSkyboxColor": return 0;
            case "getDBTableRows": return Collections.emptyList();
            case "getDBTableField": return new Object[0];
            case "getLauncherDisplayName": return null;
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "VelviTro v35 RuneLite API adapter";
            // Every unmapped Client method throws, naming its full signature.
            default: throw new UnsupportedOperationException("Unmapped VelviTro API: " + m.toGenericString());
        }
    }
}
