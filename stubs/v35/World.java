// Stand-in for the native v35 client: builds its one small region (terrain, tiles, objects, actors).
package v35;

final class World {
    static final int HIDDEN = 12345678;

    private World() {}

    static void build(Client c) {
        c.baseX = c.baseY = 3200;
        c.plane = 0;
        c.regions = new int[] {50 << 8 | 50, 50 << 8 | 51, 51 << 8 | 50, 51 << 8 | 51};
        c.instances = new int[4][13][13];
        int[][][] h = new int[4][105][105];
        // A gentle hill on the centre, with ripples; the pond's corners (60..64, 44..48) are level
        for (int z = 0; z < 4; z++)
            for (int x = 0; x < 105; x++)
                for (int y = 0; y < 105; y++)
                    h[z][x][y] = -(int) (160 * Math.sin(x * Math.PI / 104) * Math.sin(y * Math.PI / 104)
                        + 16 * Math.sin(x / 3.0) * Math.cos(y / 4.0)) - 240 * z;
        for (int z = 0; z < 4; z++)
            for (int x = 60; x <= 64; x++)
                for (int y = 44; y <= 48; y++) h[z][x][y] = h[z][60][44];
        Terrain t = new Terrain();
        c.terrain = t;
        c.heights = h;
        c.settings = t.settings;
        Scene s = new Scene();
        s.heights = h;
        c.scene = s;
        for (int x = 0; x < 104; x++)
            for (int y = 0; y < 104; y++) {
                Tile tile = s.tiles[0][x][y] = new Tile(x, y, 0);
                t.underlays[0][x][y] = 1;
                boolean path = y == 52 && x >= 30 && x < 76, pond = x >= 60 && x < 64 && y >= 44 && y < 48,
                    lava = x >= 40 && x < 42 && y >= 60 && y < 64;
                if (path || pond || lava) t.overlays[0][x][y] = (byte) (path ? 3 : pond ? 6 : 7);
                if (x >= 46 && x < 48 && y >= 46 && y < 48) {
                    int n = (x - 46) + (y - 46) * 2;
                    tile.model = tileModel(h[0], x, y, n);
                    t.shapes[0][x][y] = (byte) tile.model.shape;
                    t.overlays[0][x][y] = 3;
                    continue;
                }
                Paint p = tile.paint = new Paint();
                int hsl = path ? Model.hsl(6, 3, 0) : Model.hsl(18, 4, 0);
                p.texture = pond ? 1 : lava ? 17 : -1;
                if (p.texture >= 0) hsl = 0;
                p.sw = hsl | light(h[0], x, y);
                p.se = hsl | light(h[0], x + 1, y);
                p.ne = hsl | light(h[0], x + 1, y + 1);
                p.nw = hsl | light(h[0], x, y + 1);
                p.flat = h[0][x][y] == h[0][x + 1][y] && h[0][x][y] == h[0][x + 1][y + 1] && h[0][x][y] == h[0][x][y + 1];
                p.rgb = Raster3d.palette[pond ? Model.hsl(42, 5, 50) : lava ? Model.hsl(2, 7, 50) : p.ne];
            }
        s.tiles[0][10][10].paint.nw = HIDDEN;
        s.tiles[0][11][10].paint.ne = HIDDEN;
        objects(c, s);
        actors(c);
    }

    private static int light(int[][] h, int x, int y) {
        int slope = h[Math.min(104, x + 1)][y] - h[Math.max(0, x - 1)][y];
        return Math.max(20, Math.min(110, 60 + slope / 2));
    }

    /** Corners SW, SE, NE, NW and the centre; four triangles around the centre, two of them overlay. */
    private static TileModel tileModel(int[][] h, int x, int y, int n) {
        TileModel m = new TileModel();
        m.underlay = 1;
        m.overlay = 3;
        m.shape = n + 1;
        m.rotation = n;
        int[] cx = {0, 1, 1, 0}, cy = {0, 0, 1, 1};
        m.vertexX = new int[5]; m.vertexY = new int[5]; m.vertexZ = new int[5];
        for (int v = 0; v < 4; v++) {
            m.vertexX[v] = (x + cx[v]) * 128;
            m.vertexZ[v] = (y + cy[v]) * 128;
            m.vertexY[v] = h[x + cx[v]][y + cy[v]];
            m.vertexY[4] += m.vertexY[v] / 4;
        }
        m.vertexX[4] = x * 128 + 64;
        m.vertexZ[4] = y * 128 + 64;
        m.faceA = new int[] {4, 4, 4, 4};
        m.faceB = new int[4]; m.faceC = new int[4];
        m.colorA = new int[4]; m.colorB = new int[4]; m.colorC = new int[4];
        for (int f = 0; f < 4; f++) {
            m.faceB[f] = (f + n) % 4;
            m.faceC[f] = (f + n + 1) % 4;
            int hsl = f < 2 ? Model.hsl(6, 3, 0) : Model.hsl(18, 4, 0);
            m.colorA[f] = hsl | 60;
            m.colorB[f] = hsl | light(h, x + cx[m.faceB[f]], y + cy[m.faceB[f]]);
            m.colorC[f] = hsl | light(h, x + cx[m.faceC[f]], y + cy[m.faceC[f]]);
        }
        if (n >= 2) m.textures = new int[] {1, -1, -1, -1};
        if (n == 3) m.colorA[3] = HIDDEN;
        return m;
    }

    private static void objects(Client c, Scene s) {
        ObjectDef.table.clear();
        ObjectDef.define(1276, "Tree", 2, 2, "Chop down");
        ObjectDef lever = ObjectDef.define(1500, "Lever", 1, 1);
        lever.impostors = new int[] {1501, 1502};
        lever.varbit = 5;
        ObjectDef.define(1501, "Lever (up)", 1, 1, "Pull");
        ObjectDef.define(1502, "Lever (down)", 1, 1, "Push");
        ObjectDef.define(2213, "Crate", 1, 1, "Search");
        ObjectDef.define(1902, "Wall", 1, 1);
        ObjectDef.define(1903, "Wall corner", 1, 1);
        ObjectDef.define(2050, "Banner", 1, 1);
        ObjectDef.define(2051, "Torch", 1, 1);
        ObjectDef.define(1088, "Rock", 1, 1, "Mine");
        ObjectDef.define(1089, "Flowers", 1, 1, "Pick");
        Varbit.definitions = new Varbit[16];
        Varbit.definitions[5] = new Varbit(100, 4, 6);
        Client.varps[100] = 1 << 4;

        game(c, s, 1276, 56, 50, 0, 2, Model.box(200, 400, 200, Model.hsl(8, 3, 40), -1, 128));
        game(c, s, 1500, 48, 52, 1, 1, Model.box(40, 100, 40, Model.hsl(0, 0, 60), -1, 0));
        game(c, s, 2213, 50, 56, 0, 1, Model.box(96, 96, 96, Model.hsl(7, 4, 45), 1, 0));
        s.tiles[0][54][54].wall = place(c, new Wall(), 1902, 0, 0, 54, 54, 1, Model.box(128, 256, 16, Model.hsl(0, 0, 70), 17, 0));
        Wall corner = place(c, new Wall(), 1903, 2, 1, 55, 54, 1, Model.box(128, 256, 16, Model.hsl(0, 0, 70), -1, 0));
        corner.renderableB = Model.box(16, 256, 128, Model.hsl(0, 0, 66), -1, 0);
        corner.orientationB = 4;
        s.tiles[0][55][54].wall = corner;
        s.tiles[0][54][55].decoration = place(c, new Decoration(), 2050, 4, 0, 54, 55, 1, Model.box(64, 96, 8, Model.hsl(0, 6, 45), -1, 0));
        s.tiles[0][55][55].decoration = place(c, new Decoration(), 2051, 4, 2, 55, 55, 1, Model.box(16, 48, 16, Model.hsl(8, 7, 60), -1, 160));
        s.tiles[0][50][50].ground = place(c, new Ground(), 1088, 22, 0, 50, 50, 1, Model.box(64, 32, 64, Model.hsl(0, 0, 40), -1, 0));
        s.tiles[0][51][49].ground = place(c, new Ground(), 1089, 22, 3, 51, 49, 1, Model.box(48, 16, 48, Model.hsl(45, 5, 60), -1, 0));
    }

    private static void game(Client c, Scene s, int id, int x, int y, int rotation, int size, Model model) {
        SceneObject o = place(c, new SceneObject(), id, 10, rotation, x, y, size, model);
        for (int tx = x; tx < x + size; tx++)
            for (int ty = y; ty < y + size; ty++) s.tiles[0][tx][ty].objects[0] = o;
    }

    private static <T extends ObjectBase> T place(Client c, T o, int id, int type, int rotation, int x, int y, int size, Model model) {
        o.tag = ObjectBase.tag(id, rotation, type, x, y);
        o.minX = x;
        o.minY = y;
        o.maxX = x + size - 1;
        o.maxY = y + size - 1;
        o.x = x * 128 + size * 64;
        o.z = y * 128 + size * 64;
        o.y = c.groundHeight(o.x, o.z);
        o.renderable = o.renderableA = model;
        o.orientation = rotation * 512;
        o.orientationA = 1 << rotation;
        return o;
    }

    private static void actors(Client c) {
        NpcDef.table.clear();
        NpcDef guard = NpcDef.define(1, "Guard", 21, 1, "Talk-to", "Attack");
        NpcDef kitten = NpcDef.define(2, "Kitten", 0, 1, "Talk-to", "Pick-up");
        NpcDef.define(3, "Cat", 0, 1, "Talk-to", "Pick-up");
        NpcDef.define(4, "Overgrown cat", 0, 1, "Talk-to", "Pick-up");
        kitten.configs = new int[] {3, 4};
        c.players = new Player[2048];
        c.npcs = new Npc[16384];
        Player me = new Player();
        me.name = "Stand-in";
        me.combat = 3;
        me.equipment = new int[] {0, 0, 0, 512 + 1277, 256 + 18, 0, 256 + 26, 256 + 36, 0, 256 + 33, 256 + 42, 0};
        me.colors = new int[] {3, 5, 8, 0, 1};
        at(me, 52, 54);
        Client.localIndex = 2047;
        Client.localPlayer = c.players[2047] = me;
        Npc walker = c.npcs[5] = new Npc(guard);
        walker.spot = 86;
        walker.spotHeight = 92;
        walker.text = "Move along.";
        at(walker, 50, 57);
        Npc pet = c.npcs[12] = new Npc(kitten);
        pet.logicalHeight = 80;
        at(pet, 54, 50);
    }

    private static void at(Actor a, int x, int y) {
        a.x = x * 128 + 64;
        a.z = y * 128 + 64;
        a.pose = a.idle;
    }
}
