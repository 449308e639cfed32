// Stand-in for the native v35 client: the game client itself (state, window, frame loop and hooks).
package v35;

import java.awt.*;
import java.awt.event.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.*;

import com.midavik.desktop.DesktopPanel;
import com.velvitro.hd.V35DrawHooks;
import com.velvitro.hd.VelviTroHdHost;

public class Client extends Shell {
    public static boolean fog, loggedIn, chatRedraw, groundTextures;
    public static int[] varps = new int[2000];
    public static Player localPlayer;
    public static int localIndex;
    /** The last client that create() built. */
    public static Client instance;

    public int loadState, baseX, baseY, plane, cameraX, cameraY, cameraZ, cameraYaw, cameraPitch, zoom, cycle;
    public Scene scene;
    public int[][][] heights;
    public byte[][][] settings;
    public boolean instanced;
    public int[][][] instances;
    public int[] regions;
    public Player[] players;
    public Npc[] npcs;
    /** The chat buffer, 512x96, shown at canvas (0, 338). */
    public Buffer UB = new Buffer(512, 96);
    /** The game area (512x334 at canvas (4, 4)) and the tab area (249x495 at (516, 4)). */
    public Buffer game = new Buffer(512, 334), tabs = new Buffer(249, 495);
    public Terrain terrain;
    public JFrame frame;
    public volatile boolean closed;
    public final List<String> chat = new ArrayList<>();
    private final Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
    private float pitchSin, pitchCos, yawSin, yawCos;

    public static boolean fixed() {
        return true;
    }

    /** Builds the client, its world, the cache and the window, and logs in; the loop is not started. */
    public static Client create() {
        fog = false;
        chatRedraw = groundTextures = Gl2.enabled = true;
        varps = new int[2000];
        Scene.drawDistance = 25;
        Raster3d.init();
        Client c = new Client();
        World.build(c);
        c.cameraX = c.cameraZ = 52 * 128;
        c.cameraY = -1000;
        c.cameraPitch = 300;
        c.zoom = 512;
        c.chat.add("Welcome to the stand-in world.");
        c.drawTabs();
        Cache.write();
        c.window();
        loggedIn = true;
        c.loadState = 2;
        instance = c;
        V35DrawHooks.sceneLoaded(c.scene, c.terrain);
        return c;
    }

    /** The ground height at local (x, z) on the current plane, between the tile's corners. */
    public int groundHeight(int x, int z) {
        int tx = Math.max(0, Math.min(103, x >> 7)), tz = Math.max(0, Math.min(103, z >> 7)), fx = x & 127, fz = z & 127;
        int[][] h = heights[plane];
        int south = h[tx][tz] * (128 - fx) + h[tx + 1][tz] * fx, north = h[tx][tz + 1] * (128 - fx) + h[tx + 1][tz + 1] * fx;
        return (south * (128 - fz) + north * fz) >> 14;
    }

    private void window() {
        canvas = new Canvas();
        canvas.setSize(765, 503);
        canvas.setPreferredSize(new Dimension(765, 503));
        canvas.setBackground(Color.BLACK);
        canvas.setFocusable(true);
        Input input = new Input();
        canvas.addMouseListener(input);
        canvas.addMouseMotionListener(input);
        canvas.addKeyListener(input);
        if (GraphicsEnvironment.isHeadless()) return;
        Runnable show = () -> {
            JFrame f = new JFrame("v35");
            JMenuBar bar = new JMenuBar();
            JMenu menu = new JMenu("Plug-ins");
            JMenuItem settings = new JMenuItem("117 HD settings");
            settings.addActionListener(e -> VelviTroHdHost.openSettings());
            menu.add(settings);
            bar.add(menu);
            f.setJMenuBar(bar);
            f.add(canvas, BorderLayout.CENTER);
            f.add(new DesktopPanel(), BorderLayout.EAST);
            f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            f.addWindowListener(new WindowAdapter() {
                @Override public void windowClosed(WindowEvent e) { closed = true; }
            });
            f.setResizable(false);
            f.pack();
            f.setLocationRelativeTo(null);
            f.setVisible(true);
            canvas.requestFocus();
            frame = f;
        };
        try {
            if (EventQueue.isDispatchThread()) show.run();
            else EventQueue.invokeAndWait(show);
        } catch (Exception error) {
            throw new IllegalStateException("Cannot open the client window", error);
        }
    }

    /** Closes the window (the loop then ends). */
    public void close() {
        closed = true;
        if (frame != null) EventQueue.invokeLater(frame::dispose);
    }

    /** One frame: the scene through the draw hooks, then the 2D buffers. */
    public void frame() {
        Raster.pixels = game.pixels;
        V35DrawHooks.frameBegin(this);
        if (loggedIn && loadState == 2) drawScene();
        if (!V35DrawHooks.gpuEnabled()) {
            Arrays.fill(game.pixels, 0, 512 * 120, 0x87A8D0);
            Arrays.fill(game.pixels, 512 * 120, game.pixels.length, 0x4A6B2A);
        }
        Graphics2D g = game.image.createGraphics();
        g.setColor(new Color(0x201A12));
        g.fillRect(6, 6, 120, 18);
        g.setColor(Color.YELLOW);
        g.setFont(font);
        g.drawString("Cycle " + cycle, 10, 20);
        g.dispose();
        if (chatRedraw) {
            chatRedraw = false;
            drawChat();
        }
        blit(game, 4, 4);
        blit(UB, 0, 338);
        blit(tabs, 516, 4);
        V35DrawHooks.frameEnd(this);
    }

    private void drawScene() {
        pitchSin = (float) Math.sin(cameraPitch * Math.PI / 1024);
        pitchCos = (float) Math.cos(cameraPitch * Math.PI / 1024);
        yawSin = (float) Math.sin(cameraYaw * Math.PI / 1024);
        yawCos = (float) Math.cos(cameraYaw * Math.PI / 1024);
        V35DrawHooks.beginScene(scene, cameraX, cameraZ, cameraYaw, cameraY, plane, cameraPitch, 0, 0, 0);
        int d = Scene.drawDistance, cx = cameraX >> 7, cz = cameraZ >> 7;
        for (int x = Math.max(0, cx - d); x <= Math.min(103, cx + d); x++)
            for (int y = Math.max(0, cz - d); y <= Math.min(103, cz + d); y++) {
                Tile t = scene.tiles[plane][x][y];
                if (t == null) continue;
                if (t.paint != null) V35DrawHooks.paint(scene, t.paint, plane, 0, 0, 0, 0, x, y);
                if (t.model != null) V35DrawHooks.tileModel(scene, x, 0, 0, t.model, 0, y, 0);
                draw(t.ground);
                draw(t.wall);
                draw(t.decoration);
                for (SceneObject o : t.objects)
                    if (o != null && o.minX == x && o.minY == y) draw(o);
            }
        for (int i = 0; i < players.length; i++) actor(players[i], i, 0);
        for (int i = 0; i < npcs.length; i++) actor(npcs[i], i, 1);
        V35DrawHooks.endScene(scene);
    }

    private void draw(ObjectBase o) {
        if (o == null) return;
        model(o.renderable, o.orientation, o.x, o.y, o.z, o.tag);
        if (o instanceof Wall w) model(w.renderableB, o.orientation, o.x, o.y, o.z, o.tag);
    }

    private void model(Renderable r, int orientation, int x, int y, int z, long hash) {
        Model m = r == null ? null : r.model();
        if (m != null)
            V35DrawHooks.model(m, orientation, pitchSin, pitchCos, yawSin, yawCos, x - cameraX, y - cameraY, z - cameraZ, hash);
    }

    private void actor(Actor a, int index, int type) {
        int d = Scene.drawDistance * 128;
        if (a == null || Math.abs(a.x - cameraX) > d || Math.abs(a.z - cameraZ) > d) return;
        long hash = (long) index << 14 | (long) type << 29;
        int y = groundHeight(a.x, a.z);
        V35DrawHooks.setDrawOwner(a);
        try {
            model(a, a.currentOrientation, a.x, y, a.z, hash);
            if (a.spot >= 0) model(a.spotModel(), a.currentOrientation, a.x, y, a.z, hash);
        } finally {
            V35DrawHooks.setDrawOwner(null);
        }
    }

    /** Hands the buffer to the listener, or else draws it on the canvas itself. */
    private void blit(Buffer buffer, int x, int y) {
        if (V35DrawHooks.blit(buffer, x, y) || !canvas.isDisplayable()) return;
        Graphics g = canvas.getGraphics();
        if (g == null) return;
        g.drawImage(buffer.image, x, y, null);
        g.dispose();
    }

    private void drawChat() {
        Graphics2D g = UB.image.createGraphics();
        g.setColor(new Color(0xD8C8A0));
        g.fillRect(0, 0, UB.width, UB.height);
        g.setColor(Color.BLACK);
        g.setFont(font);
        for (int i = Math.max(0, chat.size() - 6), line = 0; i < chat.size(); i++, line++)
            g.drawString(chat.get(i), 8, 16 + line * 14);
        g.dispose();
    }

    private void drawTabs() {
        Graphics2D g = tabs.image.createGraphics();
        g.setColor(new Color(0x3E3529));
        g.fillRect(0, 0, tabs.width, tabs.height);
        g.setColor(new Color(0x5A4D3A));
        for (int i = 0; i < 28; i++) g.fillRect(20 + i % 4 * 54, 40 + i / 4 * 50, 44, 40);
        g.setColor(new Color(0xFF981F));
        g.setFont(font);
        g.drawString("Inventory", 96, 24);
        g.dispose();
    }

    /** One client cycle (20 ms): moves and animates the actors, then the tick hook. */
    public void cycle() {
        cycle++;
        cameraYaw = cameraYaw + 2 & 2047;
        Npc walker = npcs[5], pet = npcs[12];
        walker.x = 50 * 128 + 64 + (int) (256 * Math.sin(cycle / 60.0));
        walker.orientation = walker.currentOrientation = Math.cos(cycle / 60.0) >= 0 ? 1536 : 512;
        walker.pose = walker.walk;
        for (Actor a : new Actor[] {localPlayer, walker, pet}) {
            a.poseFrame = cycle % 12;
            a.animationFrame = a.animation < 0 ? 0 : cycle % 8;
            a.spotFrame = a.spot < 0 ? 0 : cycle % 10;
        }
        if (cycle % 150 == 0) pet.spot = pet.spot < 0 ? 246 : -1;
        V35DrawHooks.tick(this);
    }

    /** Starts the client: window and world, then the client thread with the hooks and the frame loop. */
    public static void main(String[] args) {
        Client c = create();
        int frames = Integer.getInteger("velvitro.frames", -1);
        new Thread(() -> {
            try {
                V35DrawHooks.start(c);
                for (int n = 0; !c.closed && (frames < 0 || n < frames); n++) {
                    long start = System.nanoTime();
                    c.frame();
                    c.cycle();
                    long left = 20 - (System.nanoTime() - start) / 1_000_000;
                    if (left > 0) Thread.sleep(left);
                }
            } catch (Throwable error) {
                error.printStackTrace();
                System.exit(1);
            }
            System.exit(0);
        }, "client thread").start();
    }

    private final class Input extends MouseAdapter implements KeyListener {
        @Override public void mouseMoved(MouseEvent e) { mouseX = e.getX(); mouseY = e.getY(); }
        @Override public void mouseDragged(MouseEvent e) { mouseMoved(e); }
        @Override public void mouseExited(MouseEvent e) { mouseX = mouseY = -1; }
        @Override public void keyPressed(KeyEvent e) { key(e, 1); }
        @Override public void keyReleased(KeyEvent e) { key(e, 0); }
        @Override public void keyTyped(KeyEvent e) {}

        private void key(KeyEvent e, int down) {
            if (e.getKeyCode() >= 0 && e.getKeyCode() < keys.length) keys[e.getKeyCode()] = down;
        }
    }
}
