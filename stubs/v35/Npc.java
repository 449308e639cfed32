// Stand-in for the native v35 client: a non-player character.
package v35;

public class Npc extends Actor {
    public NpcDef definition;

    public Npc(NpcDef definition) {
        this.definition = definition;
        size = definition.size;
    }

    public String name() {
        return definition == null ? null : definition.name;
    }

    @Override
    protected int colour() {
        return Model.hsl(definition.id * 13, 5, 55);
    }
}
