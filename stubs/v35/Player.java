// Stand-in for the native v35 client: a player character.
package v35;

public class Player extends Actor {
    public String name;
    public int combat, gender;
    /** 12 slots: 0 empty, 256 + kit, 512 + item. */
    public int[] equipment = new int[12], colors = new int[5];
    public NpcDef transform;

    @Override
    protected int colour() {
        return Model.hsl(40, 5, 60);
    }
}
