/*
 * Wraps a native client scene, read through NativeV35Access, as a RuneLite Scene, with Tile and
 * TileObject views built as dynamic proxies over native objects. The constructor copies terrain
 * heights, underlays, overlays, shapes and settings once into padded arrays, then calls
 * refreshTiles to build tile views. Tile and object proxies read their native fields again on each
 * call, so positions and renderables follow the native scene. Identity maps cache every proxy by
 * its native object, so the same native object always yields the same view. setWorldView must run
 * before LocalPoints or getWorldView return a non-null world view.
 */
package com.velvitro.hd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.runelite.api.DecorativeObject;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.Point;
import net.runelite.api.Scene;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.WallObject;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public final class NativeSceneView implements InvocationHandler {
    /**
     * Padding between scene coordinates (0..103) and extended coordinates (0..183): scene tile
     * (0,0) sits at extended index (40,40).
     */
    public static final int OFFSET = 40;

    private final NativeV35Access access;
    private final NativeV35Scene reader;
    private final NativeRenderables renderables;
    private final Object nativeScene;
    private final int baseX;
    private final int baseY;
    private final boolean instance;
    private final int[][][] chunks;
    private final int[] regions;
    /**
     * Heights are per tile corner, so each axis has one more entry than the 184 extended tiles.
     */
    private final int[][][] heights = new int[4][185][185];
    private final short[][][] underlays = new short[4][184][184];
    private final short[][][] overlays = new short[4][184][184];
    private final byte[][][] shapes = new byte[4][184][184];
    private final byte[][][] settings = new byte[4][184][184];
    /**
     * Keyed by native object identity, not equals, so two native objects never share a view and
     * each view is created once.
     */
    private final IdentityHashMap<Object, Tile> tileViews = new IdentityHashMap<>();
    private final IdentityHashMap<Object, TileObject> objects = new IdentityHashMap<>();
    private final IdentityHashMap<Object, RuneLiteTerrain.Paint> paints = new IdentityHashMap<>();
    private final IdentityHashMap<Object, RuneLiteTerrain.Model> models = new IdentityHashMap<>();
    private WorldView worldView;
    private int roofRemovalMode;
    /**
     * Native tiles passed to removeTile; tile(Object) returns null for them from then on,
     * including through getBridge.
     */
    private final Set<Object> hidden = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Object[][][] nativeTiles;
    /**
     * The native reference last seen per slot, letting refreshTiles skip slots whose native tile
     * is unchanged.
     */
    private final Object[][][] lastTiles = new Object[4][104][104];
    private final Tile[][][] tiles = new Tile[4][104][104];
    /**
     * Only the inner 104x104 block at OFFSET is ever filled; the padding stays null.
     */
    private final Tile[][][] extendedTiles = new Tile[4][184][184];
    public final Scene api;

    public NativeSceneView(NativeV35Access access, Object nativeScene, Object metadata,
            NativeRenderables renderables, int baseX, int baseY, boolean instance, int[][][] chunks,
            int[] regions) {
        this.access = access;
        this.reader = new NativeV35Scene(access);
        this.nativeScene = nativeScene;
        this.renderables = renderables;
        this.baseX = baseX;
        this.baseY = baseY;
        this.instance = instance;
        this.chunks = chunks;
        // A null region list becomes an empty array, so getMapRegions never returns null.
        this.regions = regions == null ? new int[0] : regions.clone();
        if (metadata == null) {
            throw new IllegalArgumentException("Native terrain metadata required");
        }
        byte[][][] nativeUnderlays = (byte[][][]) access.read("terrain", "underlays", metadata);
        byte[][][] nativeOverlays = (byte[][][]) access.read("terrain", "overlays", metadata);
        byte[][][] nativeShapes = (byte[][][]) access.read("terrain", "shapes", metadata);
        byte[][][] nativeSettings = (byte[][][]) access.read("terrain", "settings", metadata);
        // Each extended index is shifted back by OFFSET and clamped to 0..104, so the padding
        // repeats edge heights: x=0 and x=39 both read scene x 0, x=184 reads scene x 104.
        for (int z = 0; z < 4; z++) {
            for (int x = 0; x < heights[z].length; x++) {
                for (int y = 0; y < heights[z][x].length; y++) {
                    heights[z][x][y] = reader.height(nativeScene, z,
                            Math.max(0, Math.min(104, x - OFFSET)),
                            Math.max(0, Math.min(104, y - OFFSET)));
                }
            }
        }
        for (int z = 0; z < 4; z++) {
            for (int x = 0; x < 104; x++) {
                for (int y = 0; y < 104; y++) {
                    // Masking with 255 reads the native signed bytes as 0..255, so byte -1 becomes
                    // id 255.
                    underlays[z][x + OFFSET][y + OFFSET] = (short) (nativeUnderlays[z][x][y] & 255);
                    overlays[z][x + OFFSET][y + OFFSET] = (short) (nativeOverlays[z][x][y] & 255);
                    shapes[z][x + OFFSET][y + OFFSET] = nativeShapes[z][x][y];
                    settings[z][x + OFFSET][y + OFFSET] = nativeSettings[z][x][y];
                }
            }
        }
        // This object is the proxy's handler, so every Scene call lands in invoke below.
        api = (Scene) Proxy.newProxyInstance(Scene.class.getClassLoader(),
                new Class<?>[] { Scene.class }, this);
        nativeTiles = (Object[][][]) access.read("scene", "tiles", nativeScene);
        // Tile arrays must be read before refreshTiles, which walks them.
        refreshTiles();
    }

    /**
     * Called by NativeWorldView's constructor; until then LocalPoints built by the proxies carry a
     * null world view.
     */
    public void setWorldView(WorldView worldView) {
        this.worldView = worldView;
    }

    /**
     * computeIfAbsent builds each Paint once per native paint, so repeated getSceneTilePaint calls
     * return the same object.
     */
    public RuneLiteTerrain.Paint paint(Object nativePaint) {
        if (nativePaint == null)
            return null;
        return paints.computeIfAbsent(nativePaint,
                n -> new RuneLiteTerrain.Paint(reader.paint(n)));
    }

    public RuneLiteTerrain.Model tileModel(Object nativeModel) {
        if (nativeModel == null)
            return null;
        return models.computeIfAbsent(nativeModel,
                n -> new RuneLiteTerrain.Model(reader.model(n)));
    }

    /**
     * Rebuilds tile views for slots whose native tile reference changed, writing each into both
     * tiles and extendedTiles at the OFFSET-shifted index.
     */
    public void refreshTiles() {
        access.checkThread();
        for (int z = 0; z < 4; z++) {
            for (int x = 0; x < 104; x++) {
                for (int y = 0; y < 104; y++) {
                    Object tile = nativeTiles[z][x][y];
                    if (lastTiles[z][x][y] != tile) {
                        lastTiles[z][x][y] = tile;
                        // tile(tile) returns null for null or hidden native tiles, which clears
                        // both arrays at that slot.
                        extendedTiles[z][x + OFFSET][y + OFFSET] = tiles[z][x][y] = tile(tile);
                    }
                }
            }
        }
    }

    /**
     * Takes scene coordinates (0..103), not extended ones.
     */
    public Tile tile(int z, int x, int y) {
        return tiles[z][x][y];
    }

    /**
     * Returns the cached view for a native tile or creates and caches a proxy; the handler closes
     * over the native tile, not a copy of its fields.
     */
    private Tile tile(Object nativeTile) {
        if (nativeTile == null || hidden.contains(nativeTile))
            return null;
        Tile tile = tileViews.get(nativeTile);
        if (tile != null)
            return tile;
        tile = (Tile) Proxy.newProxyInstance(Tile.class.getClassLoader(), new Class<?>[] { Tile.class },
                (proxy, method, args) -> {
                    // Position is read before dispatch on every call, even equals and hashCode, so
                    // the view follows the native tile's current fields.
                    int x = access.integer("tile", "x", nativeTile);
                    int y = access.integer("tile", "y", nativeTile);
                    int z = access.integer("tile", "plane", nativeTile);
                    switch (method.getName()) {
                        case "getSceneTilePaint":
                            return paint(access.read("tile", "paint", nativeTile));
                        case "getSceneTileModel":
                            return tileModel(access.read("tile", "model", nativeTile));
                        case "getPlane":
                            return z;
                        case "getRenderLevel":
                            return access.integer("tile", "renderPlane", nativeTile);
                        case "getSceneLocation":
                            return new Point(x, y);
                        case "getLocalLocation":
                            // Each tile spans 128 local units and the point is its center: scene
                            // tile (3,5) gives local (448,704).
                            return new LocalPoint(x * 128 + 64, y * 128 + 64, worldView);
                        case "getWorldLocation":
                            return worldPoint(x, y, z);
                        case "getBridge":
                            // The bridge goes through tile(Object) too, so it shares the cache and
                            // the hidden check.
                            return tile(access.read("tile", "bridge", nativeTile));
                        case "getGameObjects":
                            Object[] nativeObjects = (Object[]) access.read("tile", "objects", nativeTile);
                            GameObject[] objectViews = new GameObject[nativeObjects.length];
                            for (int i = 0; i < objectViews.length; i++)
                                objectViews[i] = (GameObject) object(nativeObjects[i], "object",
                                        GameObject.class);
                            return objectViews;
                        case "getWallObject":
                            return object(access.read("tile", "wall", nativeTile), "wall", WallObject.class);
                        case "getDecorativeObject":
                            return object(access.read("tile", "decoration", nativeTile), "decoration",
                                    DecorativeObject.class);
                        case "getGroundObject":
                            return object(access.read("tile", "ground", nativeTile), "ground", GroundObject.class);
                        case "getGroundItems":
                            return Collections.emptyList();
                        case "getItemLayer":
                            return null;
                        // Equality and hashing use proxy identity, which matches the
                        // one-view-per-native-tile cache.
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "VelviTro tile " + x + "," + y + "," + z;
                    }
                    throw new UnsupportedOperationException("Tile API: " + method.getName());
                });
        tileViews.put(nativeTile, tile);
        return tile;
    }

    /**
     * Maps a scene tile to a world point; in instances the 8x8 chunk holding the tile picks a
     * template chunk, and -1 in the chunk table falls back to base coordinates.
     */
    private WorldPoint worldPoint(int x, int y, int z) {
        if (instance && chunks != null) {
            int chunk = chunks[z][x >> 3][y >> 3];
            if (chunk != -1) {
                // Packed template chunk: plane, chunk x, chunk y and rotation
                int chunkZ = chunk >> 24 & 3;
                int chunkX = chunk >> 14 & 1023;
                int chunkY = chunk >> 3 & 2047;
                int rotation = chunk >> 1 & 3;
                int tileX = x & 7;
                int tileY = y & 7;
                // Each pass turns the tile a quarter within its 8x8 chunk: (2,5) becomes (5,5)
                // after one pass and (5,2) after two.
                for (int i = 0; i < rotation; i++) {
                    int next = tileX;
                    tileX = tileY;
                    tileY = 7 - next;
                }
                return new WorldPoint(chunkX * 8 + tileX, chunkY * 8 + tileY, chunkZ);
            }
        }
        // Outside instances, or for unmapped chunks, the world point is the base plus the scene
        // offset: base 3200 and x 10 give 3200+10.
        return new WorldPoint(baseX + x, baseY + y, z);
    }

    /**
     * Same caching as tile(Object): one proxy per native object, of the given interface type, with
     * kind naming the native field group to read.
     */
    private TileObject object(Object nativeObject, String kind, Class<? extends TileObject> type) {
        if (nativeObject == null)
            return null;
        TileObject existing = objects.get(nativeObject);
        if (existing != null)
            return existing;
        // The tag is read once when the view is created; later changes to the native tag are not
        // seen.
        long tag = (Long) access.read("objectbase", "tag", nativeObject);
        TileObject view = (TileObject) Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[] { type }, (proxy, method, args) -> {
                    int x = access.integer(kind, "x", nativeObject);
                    // The native "z" field supplies the API y, and the native "y" field is what
                    // getZ returns.
                    int y = access.integer(kind, "z", nativeObject);
                    int z = access.integer(kind, "plane", nativeObject);
                    // The id is the tag's upper 32 bits with the sign bit cleared.
                    int id = (int) (tag >>> 32) & 0x7FFFFFFF;
                    switch (method.getName()) {
                        case "getHash":
                            // Packs the id from bit 20 upward, sets 0x20000, puts the plane at bit
                            // 14, and the scene y and x (local coordinates shifted right by 7) at
                            // bits 7 and 0.
                            return (long) id << 20
                                    | 0x20000L
                                    | (long) z << 14
                                    | (long) (y >> 7) << 7
                                    | x >> 7;
                        case "getId":
                            return id;
                        case "getX":
                            return x;
                        case "getY":
                            return y;
                        case "getZ":
                            return access.integer(kind, "y", nativeObject);
                        case "getPlane":
                            return z;
                        case "getWorldView":
                            return worldView;
                        case "getWorldLocation":
                            // Local coordinates shifted right by 7 are scene tiles: local x 448 is
                            // tile 3.
                            return worldPoint(x >> 7, y >> 7, z);
                        case "getLocalLocation":
                            return new LocalPoint(x, y, worldView);
                        case "getRenderable":
                            return renderables.renderable(
                                    access.read(kind, "renderable", nativeObject));
                        case "getRenderable1":
                            return renderables.renderable(
                                    access.read(kind, "renderableA", nativeObject));
                        case "getRenderable2":
                            // Only wall objects have a second renderable; every other kind returns
                            // null.
                            return kind.equals("wall")
                                    ? renderables.renderable(
                                            access.read(kind, "renderableB", nativeObject))
                                    : null;
                        case "getOrientationA":
                            return access.integer(kind, "orientationA", nativeObject);
                        case "getOrientationB":
                            return access.integer(kind, "orientationB", nativeObject);
                        case "getOrientation":
                        case "getModelOrientation":
                            return access.integer(kind, "orientation", nativeObject);
                        case "getConfig":
                            // Bits 14 to 19 of the tag become bits 0 to 5 of the result and bits
                            // 20 to 21 become bits 6 to 7.
                            return (int) (tag >>> 14 & 63L) | ((int) (tag >>> 20) & 3) << 6;
                        case "sizeX":
                            // Sizes count tiles inclusively: minX 10 and maxX 11 give a size of 2.
                            return access.integer(kind, "maxX", nativeObject)
                                    - access.integer(kind, "minX", nativeObject) + 1;
                        case "sizeY":
                            return access.integer(kind, "maxY", nativeObject)
                                    - access.integer(kind, "minY", nativeObject) + 1;
                        case "getSceneMinLocation":
                            return new Point(access.integer(kind, "minX", nativeObject),
                                    access.integer(kind, "minY", nativeObject));
                        case "getSceneMaxLocation":
                            return new Point(access.integer(kind, "maxX", nativeObject),
                                    access.integer(kind, "maxY", nativeObject));
                        // These screen-space and offset queries have no native source here and
                        // return fixed values.
                        case "getXOffset":
                        case "getYOffset":
                        case "getXOffset2":
                        case "getYOffset2":
                            return 0;
                        case "getConvexHull":
                        case "getConvexHull2":
                        case "getCanvasLocation":
                        case "getCanvasTilePoly":
                        case "getCanvasTextLocation":
                        case "getMinimapLocation":
                        case "getClickbox":
                        case "getOpOverride":
                            return null;
                        case "isOpShown":
                            return true;
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "VelviTro " + kind + " " + id;
                    }
                    throw new UnsupportedOperationException("Scene object API: " + method.getName());
                });
        objects.put(nativeObject, view);
        return view;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getTiles":
                // The arrays are returned directly, not copied, so callers see later refreshTiles
                // and removeTile changes.
                return tiles;
            case "getExtendedTiles":
                return extendedTiles;
            case "getTileHeights":
                return heights;
            case "getUnderlayIds":
                return underlays;
            case "getOverlayIds":
                return overlays;
            case "getTileShapes":
                return shapes;
            case "getExtendedTileSettings":
                return settings;
            case "getBaseX":
                return baseX;
            case "getBaseY":
                return baseY;
            case "isInstance":
                return instance;
            case "getInstanceTemplateChunks":
                return chunks;
            case "getMapRegions":
                return regions;
            case "getWorldViewId":
                return -1;
            case "getMinLevel":
                return access.integer("scene", "minLevel", nativeScene);
            case "setMinLevel":
                access.write("scene", "minLevel", nativeScene, args[0]);
                return null;
            case "getDrawDistance":
                return access.integer("scene", "drawDistance", null);
            case "setDrawDistance":
                // The requested distance is clamped to 1..104 before the native call: 200 becomes
                // 104 and 0 becomes 1.
                access.call("scene.distance", nativeScene, new Class<?>[] { int.class },
                        new Object[] {
                                Math.min(104, Math.max(1, (Integer) args[0])) });
                return null;
            case "getRoofRemovalMode":
                return roofRemovalMode;
            case "setRoofRemovalMode":
                // The mode is only stored and read back; it is not passed to the native scene.
                roofRemovalMode = (Integer) args[0];
                return null;
            case "removeTile":
                Tile remove = (Tile) args[0];
                // Finds the native tile by scanning the cache for the given view, then hides it
                // and clears its slot in both arrays; a view not in the cache changes nothing.
                for (Map.Entry<Object, Tile> entry : tileViews.entrySet()) {
                    if (entry.getValue() == remove) {
                        Object nativeTile = entry.getKey();
                        hidden.add(nativeTile);
                        int z = access.integer("tile", "plane", nativeTile);
                        int x = access.integer("tile", "x", nativeTile);
                        int y = access.integer("tile", "y", nativeTile);
                        extendedTiles[z][x + OFFSET][y + OFFSET] = null;
                        tiles[z][x][y] = null;
                        break;
                    }
                }
                return null;
            case "getRoofs":
                return null;
            case "buildRoofs":
                return null;
            case "getOverrideAmount":
            case "getOverrideHue":
            case "getOverrideSaturation":
            case "getOverrideLuminance":
                return (byte) 0;
            case "getSkybox":
            case "getModel":
                return null;
            case "getModelHeight":
            case "getAnimationHeightOffset":
            case "getRenderMode":
                return 0;
            case "getHash":
                return 0L;
            case "getNext":
            case "getPrevious":
                return null;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "VelviTro scene " + baseX + "," + baseY;
        }
        // Any Scene method not listed throws rather than returning a default.
        throw new UnsupportedOperationException("Scene API: " + method.getName());
    }

}
