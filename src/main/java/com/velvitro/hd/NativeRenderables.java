/*
 * Caches RuneLite adapters for native models and other native renderables. Native models are
 * snapshotted through NativeV35ModelData into RuneLiteModel and cached per native object,
 * refreshing on animated draws; any other renderable gets an identity-cached Renderable proxy
 * whose getModel fetches and re-snapshots the current native model. clear drops both caches, and
 * NativeClientApi calls it whenever a scene is rebuilt.
 */
package com.velvitro.hd;

import java.lang.reflect.Proxy;
import java.util.IdentityHashMap;
import java.util.WeakHashMap;

import net.runelite.api.Renderable;

/** Bridges the private v35 Model and Renderable classes to their public APIs. */
public final class NativeRenderables {
    private final NativeV35Access access;
    private final NativeV35Mesh meshes;
    /**
     * Weak keys let an adapter be dropped once its native model is no longer reachable elsewhere.
     */
    private final WeakHashMap<Object, RuneLiteModel> models = new WeakHashMap<>();
    /**
     * Keyed by identity and held strongly until clear.
     */
    private final IdentityHashMap<Object, Renderable> renderables = new IdentityHashMap<>();

    public NativeRenderables(NativeV35Access access, ClassLoader loader) throws Exception {
        this.access = access;
        this.meshes = new NativeV35Mesh(loader, Thread.currentThread());
    }

    /**
     * A new snapshot is taken when the model is uncached or animated; an animated refresh updates
     * the existing adapter in place, so holders of it see the new data. Any failure surfaces as
     * IllegalStateException.
     */
    public RuneLiteModel model(Object nativeObject, boolean animated) {
        if (nativeObject == null) return null;
        RuneLiteModel model = models.get(nativeObject);
        if (model == null || animated) {
            try {
                NativeV35ModelData data = NativeV35ModelData.snapshot(access, meshes, nativeObject);
                if (model == null) {
                    model = new RuneLiteModel(data);
                    models.put(nativeObject, model);
                } else { model.refresh(data); }
            } catch (Exception e) { throw new IllegalStateException("Cannot adapt native model", e); }
        }
        return model;
    }

    public Renderable renderable(Object nativeObject) {
        if (nativeObject == null) return null;
        // Native models go straight to model without animation, reusing any cached snapshot.
        if (access.type("model").isInstance(nativeObject)) return model(nativeObject, false);
        Renderable r = renderables.get(nativeObject);
        if (r != null) return r;
        r = (Renderable) Proxy.newProxyInstance(Renderable.class.getClassLoader(), new Class<?>[]{Renderable.class}, (p, m, a) -> {
            switch (m.getName()) {
                // Calls with animated true, so each getModel re-snapshots the native model.
                case "getModel": return model(access.call("renderable.model", nativeObject, new Class<?>[0], new Object[0]), true);
                case "getModelHeight": return access.integer("renderable", "height", nativeObject);
                case "setModelHeight": access.write("renderable", "height", nativeObject, a[0]); return null;
                case "getAnimationHeightOffset": case "getRenderMode": return 0;
                case "getHash": return 0L; case "getNext": case "getPrevious": return null;
                case "equals": return p == a[0]; case "hashCode": return System.identityHashCode(p);
                case "toString": return "VelviTro native renderable";
                default: throw new UnsupportedOperationException("Renderable API: " + m.getName());
            }
        });
        renderables.put(nativeObject, r);
        return r;
    }
    public void clear() { models.clear(); renderables.clear(); }
}
