/*
 * Resolves the native client's classes and members through one name table, then reads, writes and
 * calls them by reflection. The constructor loads every class in the table and records each
 * member's native name under a "type.member" key, keeping "()" in the key for methods. field and
 * call resolve those names on first use and cache the Field or Method. A lookup that misses, in
 * the table or along the class chain, throws instead of returning null. checkThread lets callers
 * require the thread given at construction, which the accessors themselves do not check.
 */
package com.velvitro.hd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Named access to the native client's classes and members by reflection. One table maps each
 * logical type to its native class and lists its members; a member written as "logical=native"
 * has another native name. A name missing from the table or from the native class throws.
 */
public final class NativeV35Access {
    /**
     * Entry 0 of each row is "logical=native class" and the rest are members, a trailing "()"
     * marking a method; keys carry the logical type as prefix, so "heights" under client and under
     * scene stay distinct.
     */
    private static final String[][] NAMES = {
        {"client=v35.Client", "fog", "loggedIn", "chatRedraw", "groundTextures", "varps", "localPlayer",
            "localIndex", "loadState", "baseX", "baseY", "plane", "cameraX", "cameraY", "cameraZ",
            "cameraYaw", "cameraPitch", "zoom", "cycle", "scene", "heights", "settings", "instanced",
            "instances", "regions", "players", "npcs", "UB", "fixed()"},
        {"shell=v35.Shell", "canvas", "mouseX", "mouseY", "keys"},
        {"scene=v35.Scene", "drawDistance", "minLevel", "tiles", "heights", "distance()"},
        {"raster=v35.Raster", "pixels"},
        {"raster3d=v35.Raster3d", "palette", "textures", "scroll", "texels()"},
        {"texture=v35.Texture", "width", "height", "palette", "pixels"},
        {"buffer=v35.Buffer", "width", "height", "pixels"},
        {"terrain=v35.Terrain", "underlays", "overlays", "shapes", "settings"},
        {"tile=v35.Tile", "x", "y", "plane", "renderPlane", "paint", "model", "bridge", "objects", "wall",
            "decoration", "ground"},
        {"paint=v35.Paint", "sw", "se", "ne", "nw", "rgb", "texture", "flat"},
        {"tilemodel=v35.TileModel", "underlay", "overlay", "shape", "rotation", "vertexX", "vertexY",
            "vertexZ", "faceA", "faceB", "faceC", "colorA", "colorB", "colorC", "textures", "flat"},
        {"objectbase=v35.ObjectBase", "tag"},
        {"object=v35.SceneObject", "tag", "x", "y", "z", "plane", "renderable", "renderableA", "orientation",
            "orientationA", "orientationB", "minX", "maxX", "minY", "maxY"},
        {"wall=v35.Wall", "tag", "x", "y", "z", "plane", "renderable", "renderableA", "renderableB",
            "orientation", "orientationA", "orientationB", "minX", "maxX", "minY", "maxY"},
        {"decoration=v35.Decoration", "tag", "x", "y", "z", "plane", "renderable", "renderableA",
            "orientation", "orientationA", "orientationB", "minX", "maxX", "minY", "maxY"},
        {"ground=v35.Ground", "tag", "x", "y", "z", "plane", "renderable", "renderableA", "orientation",
            "orientationA", "orientationB", "minX", "maxX", "minY", "maxY"},
        {"renderable=v35.Renderable", "height", "model()"},
        {"model=v35.Model", "height", "vertexCount", "faceCount", "vertexX", "vertexY", "vertexZ", "faceA",
            "faceB", "faceC", "colorA", "colorB", "colorC", "colors", "alpha", "priorities", "textures",
            "texP", "texM", "texN", "normalX", "normalY", "normalZ"},
        {"actor=v35.Actor", "x", "z", "orientation", "currentOrientation", "animation", "animationFrame",
            "pose", "poseFrame", "idle", "walk", "spot", "spotHeight", "spotFrame", "logicalHeight", "size",
            "text"},
        {"npc=v35.Npc", "definition", "name()"},
        {"player=v35.Player", "name", "combat", "equipment", "colors", "gender", "transform"},
        {"npcdef=v35.NpcDef", "id", "name", "combat", "configs", "size", "actions", "transform()"},
        {"objectdef=v35.ObjectDef", "id", "name", "actions", "sizeX", "sizeY", "impostors", "varbit", "varp",
            "lookup()", "impostor()"},
        {"varbit=v35.Varbit", "definitions", "index", "low", "high"},
        {"gl2=v35.Gl2", "enabled"},
    };

    /**
     * Used only by checkThread; no accessor consults it.
     */
    private final Thread clientThread;
    private final Map<String, Class<?>> types = new HashMap<>();
    /** Native member names by "type.member" ("type.method()" for methods). */
    private final Map<String, String> members = new HashMap<>();
    /**
     * Only hits are stored, so a missing field is searched for again on every request.
     */
    private final Map<String, Field> fields = new HashMap<>();
    /**
     * Keyed by "type.method" alone, without parameter types, so the method the first call found is
     * reused by every later call of that name.
     */
    private final Map<String, Method> methods = new HashMap<>();

    public NativeV35Access(ClassLoader loader, Thread clientThread) throws ClassNotFoundException {
        this.clientThread = clientThread;
        for (String[] row : NAMES) {
            String[] type = row[0].split("=");
            // With initialize false, no static initializer of the native class runs here; a class
            // the loader lacks makes the whole constructor throw.
            types.put(type[0], Class.forName(type[1], false, loader));
            for (int i = 1; i < row.length; i++) {
                String[] member = row[i].split("=");
                // For "texels()" under raster3d the key is "raster3d.texels()" and the stored
                // native name is "texels"; a "logical=native" entry keys on the left part and
                // stores the right.
                members.put(type[0] + "." + member[0], (member.length > 1 ? member[1] : member[0]).replace("()", ""));
            }
        }
    }

    public Class<?> type(String name) {
        Class<?> type = types.get(name);
        if (type == null) throw new IllegalArgumentException("Unknown native type: " + name);
        return type;
    }

    private String member(String key) {
        String name = members.get(key);
        if (name == null) throw new IllegalArgumentException("Unknown native name: " + key);
        return name;
    }

    /** Looks the field up in the type and its superclasses, once. */
    private Field field(String type, String name) {
        String key = type + "." + name;
        Field field = fields.get(key);
        if (field != null) return field;
        String nativeName = member(key);
        // Walks up from the class through its superclasses, so a field declared lower down shadows
        // one of the same name higher up.
        for (Class<?> c = type(type); c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(nativeName);
                // Needed for non-public native fields, and done once because the Field is then
                // cached.
                field.setAccessible(true);
                fields.put(key, field);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalStateException("Missing native field: " + key);
    }

    /** Reads a field; the instance is null for a static field. */
    public Object read(String type, String name, Object instance) {
        try {
            // Field.get needs a non-null instance for an instance field and ignores it for a
            // static one; a primitive comes back boxed.
            return field(type, name).get(instance);
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("Cannot read native field: " + type + "." + name, error);
        }
    }

    public int integer(String type, String name, Object instance) {
        // Going through Number accepts byte, short, int or long fields; intValue truncates a long.
        return ((Number) read(type, name, instance)).intValue();
    }

    public boolean bool(String type, String name, Object instance) {
        return (Boolean) read(type, name, instance);
    }

    public void write(String type, String name, Object instance, Object value) {
        try {
            // Field.set unboxes the value for a primitive field; a value of the wrong type throws
            // IllegalArgumentException, which is not caught here.
            field(type, name).set(instance, value);
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("Cannot write native field: " + type + "." + name, error);
        }
    }

    /** Calls "type.method" on the instance (null for a static method). */
    public Object call(String name, Object instance, Class<?>[] parameterTypes, Object[] args) {
        Method method = methods.get(name);
        if (method == null) {
            // The name must contain a dot; the text before the first dot is the logical type, e.g.
            // "raster3d" from "raster3d.texels".
            String type = name.substring(0, name.indexOf('.'));
            // Methods are stored under their key with "()", so it is appended to the call name
            // here.
            String nativeName = member(name + "()");
            for (Class<?> c = type(type); c != null && method == null; c = c.getSuperclass()) {
                try {
                    // getDeclaredMethod matches the parameter types exactly; the loop stops at the
                    // first class in the chain that declares the method.
                    method = c.getDeclaredMethod(nativeName, parameterTypes);
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (method == null) throw new IllegalStateException("Missing native method: " + name);
            method.setAccessible(true);
            methods.put(name, method);
        }
        try {
            // A throw inside the native method arrives as InvocationTargetException and is
            // rethrown wrapped; an argument mismatch raises IllegalArgumentException, which is not
            // a ReflectiveOperationException and passes through unwrapped.
            return method.invoke(instance, args);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Native call failed: " + name, error);
        }
    }

    /** Throws off the client thread. */
    public void checkThread() {
        // Compares thread identity, so only the exact thread passed to the constructor passes.
        if (Thread.currentThread() != clientThread)
            throw new IllegalStateException("Native client state read off the client thread");
    }
}
