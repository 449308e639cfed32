// Stand-in for the native v35 client: NPC definitions.
package v35;

import java.util.HashMap;
import java.util.Map;

public class NpcDef {
    public static final Map<Integer, NpcDef> table = new HashMap<>();
    /** The varp whose value picks the entry of configs that transform() returns. */
    public static final int TRANSFORM_VARP = 101;
    public int id, combat, size = 1;
    public String name;
    public int[] configs;
    public String[] actions = new String[5];

    public static NpcDef define(int id, String name, int combat, int size, String... actions) {
        NpcDef def = new NpcDef();
        def.id = id;
        def.name = name;
        def.combat = combat;
        def.size = size;
        System.arraycopy(actions, 0, def.actions, 0, actions.length);
        table.put(id, def);
        return def;
    }

    /** The definition that configs picks by the varp's value; null without configs. */
    public NpcDef transform() {
        if (configs == null) return null;
        int value = Client.varps[TRANSFORM_VARP];
        return value >= 0 && value < configs.length ? table.get(configs[value]) : null;
    }
}
