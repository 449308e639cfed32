/*
 * Presents the native top-level world as a RuneLite WorldView via a dynamic proxy, backed by a
 * NativeSceneView, a plane supplier, shared height and settings arrays, actor sets and a
 * projection. The constructor registers its proxy with the scene so tile and object views build
 * LocalPoints against it. Base coordinates, instance data and regions are forwarded from the
 * scene's proxy, and tileHeight interpolates heights for local coordinates.
 */
package com.velvitro.hd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.IntSupplier;

import net.runelite.api.IndexedObjectSet;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Projection;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public final class NativeWorldView implements InvocationHandler {
    private final NativeSceneView scene;
    private final IntSupplier plane;
    private final int[][][] heights;
    private final byte[][][] settings;
    public final WorldView api;
    public final IndexedObjectSet<Player> players;
    public final IndexedObjectSet<NPC> npcs;
    private final IndexedObjectSet<WorldEntity> worldEntities = empty();
    private final IndexedObjectSet<WorldView> worldViews = empty();
    private final Projection projection;

    /**
     * Returns a set with no elements: byIndex is always null and iteration is empty.
     */
    public static <T> IndexedObjectSet<T> empty() {
        return new IndexedObjectSet<>() {
            public T byIndex(int index) {
                return null;
            }

            public Iterator<T> iterator() {
                return Collections.emptyIterator();
            }
        };
    }

    public NativeWorldView(NativeSceneView scene, IntSupplier plane, int[][][] heights,
            byte[][][] settings, IndexedObjectSet<Player> players, IndexedObjectSet<NPC> npcs,
            Projection projection) {
        this.scene = scene;
        this.plane = plane;
        this.heights = heights;
        this.settings = settings;
        this.players = players;
        this.npcs = npcs;
        this.projection = projection;
        api = (WorldView) Proxy.newProxyInstance(WorldView.class.getClassLoader(),
                new Class<?>[] { WorldView.class }, this);
        // Must run after api is assigned, so the scene receives a non-null world view.
        scene.setWorldView(api);
    }

    /**
     * Returns 0 for planes outside 0..3 or local points outside the 104x104 scene, otherwise
     * interpolates the four corner heights of the tile.
     */
    private int tileHeight(int x, int y, int plane) {
        int sceneX = x >> 7;
        int sceneY = y >> 7;
        if (plane < 0 || plane >= 4 || sceneX < 0 || sceneY < 0 || sceneX >= 104
                || sceneY >= 104)
            return 0;
        // Bridge tiles take their height from the plane above
        if (plane < 3 && (settings[1][sceneX][sceneY] & 2) != 0)
            plane++;
        // ax and ay are the 0..127 offset inside the tile: x=192 gives tile 1 and ax 64, weighting
        // both corners by half.
        int ax = x & 127;
        int ay = y & 127;
        return (heights[plane][sceneX][sceneY] * (128 - ax)
                + heights[plane][sceneX + 1][sceneY] * ax >> 7) * (128 - ay)
                + (heights[plane][sceneX][sceneY + 1] * (128 - ax)
                + heights[plane][sceneX + 1][sceneY + 1] * ax >> 7) * ay >> 7;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getId":
                return -1;
            case "isTopLevel":
                return true;
            case "getScene":
                return scene.api;
            case "getPlane":
                // The supplier is read on each call, so the plane tracks its source.
                return plane.getAsInt();
            case "players":
                return players;
            case "npcs":
                return npcs;
            case "worldEntities":
                return worldEntities;
            case "worldViews":
                return worldViews;
            case "getSizeX":
            case "getSizeY":
                return 104;
            case "getTileHeights":
                return heights;
            case "getTileSettings":
                return settings;
            case "getBaseX":
                return scene.api.getBaseX();
            case "getBaseY":
                return scene.api.getBaseY();
            case "isInstance":
                return scene.api.isInstance();
            case "getMapRegions":
                return scene.api.getMapRegions();
            case "getInstanceTemplateChunks":
                return scene.api.getInstanceTemplateChunks();
            case "getMainWorldProjection":
            case "getCanvasProjection":
                return projection;
            case "getTileHeight":
                return tileHeight((Integer) args[0], (Integer) args[1], (Integer) args[2]);
            case "contains":
                // Local points are checked against 0..13312, which is 104 tiles of 128 units; any
                // other argument is cast to WorldPoint and checked against the 104-tile square
                // from the base.
                if (args[0] instanceof LocalPoint l)
                    return l.getX() >= 0 && l.getY() >= 0 && l.getX() < 13312
                            && l.getY() < 13312;
                WorldPoint w = (WorldPoint) args[0];
                return w.getX() >= scene.api.getBaseX() && w.getY() >= scene.api.getBaseY()
                        && w.getX() < scene.api.getBaseX() + 104
                        && w.getY() < scene.api.getBaseY() + 104;
            case "getSelectedSceneTile":
                return null;
            case "getYellowClickAction":
                return 0;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "VelviTro top-level world";
        }
        // Unlisted WorldView methods throw instead of returning defaults.
        throw new UnsupportedOperationException("WorldView API: " + method.getName());
    }

}
