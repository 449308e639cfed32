// Stand-in for the native v35 client: object definitions, with impostors picked by a varbit or varp.
package v35;

import java.util.HashMap;
import java.util.Map;

public class ObjectDef {
    public static final Map<Integer, ObjectDef> table = new HashMap<>();
    public int id, sizeX = 1, sizeY = 1, varbit = -1, varp = -1;
    public String name;
    public String[] actions = new String[5];
    public int[] impostors;

    public static ObjectDef lookup(int id) {
        return table.get(id);
    }

    public static ObjectDef define(int id, String name, int sizeX, int sizeY, String... actions) {
        ObjectDef def = new ObjectDef();
        def.id = id;
        def.name = name;
        def.sizeX = sizeX;
        def.sizeY = sizeY;
        System.arraycopy(actions, 0, def.actions, 0, actions.length);
        table.put(id, def);
        return def;
    }

    /** The definition shown now, from the varbit (or else the varp) value; null when none. */
    public ObjectDef impostor() {
        if (impostors == null) return null;
        int value = -1;
        Varbit bit = varbit >= 0 && varbit < Varbit.definitions.length ? Varbit.definitions[varbit] : null;
        if (bit != null)
            value = Client.varps[bit.index] >>> bit.low & (-1 >>> 31 - (bit.high - bit.low));
        else if (varp >= 0 && varp < Client.varps.length)
            value = Client.varps[varp];
        int id = value >= 0 && value < impostors.length ? impostors[value] : -1;
        return id < 0 ? null : lookup(id);
    }
}
