// Stand-in for the native v35 client: a lit triangle model (model space, y down).
package v35;

public class Model extends Renderable {
    public int vertexCount, faceCount;
    public int[] vertexX, vertexY, vertexZ, faceA, faceB, faceC;
    /** Lit HSL per corner; colorC -1 = flat face (colorA on all corners), -2 = hidden. */
    public int[] colorA, colorB, colorC, colors, alpha, priorities, textures, texP, texM, texN;
    public int[] normalX, normalY, normalZ;

    @Override
    public Model model() {
        return this;
    }

    public static int hsl(int hue, int saturation, int lightness) {
        return (hue & 63) << 10 | (saturation & 7) << 7 | lightness & 127;
    }

    /**
     * A box standing on y = 0 (8 vertices, 12 faces): the -x side carries the texture (when not
     * -1), the +z side the alpha (when not 0), the top is flat-shaded and the bottom hidden.
     */
    public static Model box(int w, int h, int d, int hsl, int texture, int alpha) {
        Model m = new Model();
        m.vertexCount = 8;
        m.faceCount = 12;
        m.vertexX = new int[8]; m.vertexY = new int[8]; m.vertexZ = new int[8];
        m.normalX = new int[8]; m.normalY = new int[8]; m.normalZ = new int[8];
        for (int i = 0; i < 8; i++) {
            m.vertexX[i] = (i & 1) != 0 ? w / 2 : -w / 2;
            m.vertexY[i] = (i & 2) != 0 ? -h : 0;
            m.vertexZ[i] = (i & 4) != 0 ? d / 2 : -d / 2;
            m.normalX[i] = (i & 1) != 0 ? 147 : -147;
            m.normalY[i] = (i & 2) != 0 ? -147 : 147;
            m.normalZ[i] = (i & 4) != 0 ? 147 : -147;
        }
        m.faceA = new int[12]; m.faceB = new int[12]; m.faceC = new int[12];
        m.colorA = new int[12]; m.colorB = new int[12]; m.colorC = new int[12]; m.colors = new int[12];
        if (texture >= 0) {
            m.textures = new int[12]; m.texP = new int[12]; m.texM = new int[12]; m.texN = new int[12];
        }
        if (alpha > 0) m.alpha = new int[12];
        // Sides -x, +x, bottom, top, -z, +z as quads, each split into two triangles
        int[] quads = {0, 2, 6, 4, 1, 5, 7, 3, 0, 4, 5, 1, 2, 3, 7, 6, 0, 1, 3, 2, 4, 6, 7, 5};
        int[] light = {-8, 8, -40, 24, -4, 4};
        for (int f = 0; f < 12; f++) {
            int s = f / 2, a = quads[s * 4], b = quads[s * 4 + 1 + f % 2], c = quads[s * 4 + 2 + f % 2];
            m.faceA[f] = a; m.faceB[f] = b; m.faceC[f] = c;
            m.colors[f] = hsl;
            boolean textured = texture >= 0 && s == 0;
            int lit = Math.max(2, Math.min(126, (hsl & 127) + light[s]));
            m.colorA[f] = m.colorB[f] = m.colorC[f] = textured ? lit : (hsl & ~127) | lit;
            if (s == 3) m.colorC[f] = -1;
            if (s == 2) m.colorC[f] = -2;
            if (m.textures != null) {
                m.textures[f] = textured ? texture : -1;
                m.texP[f] = textured ? quads[0] : a;
                m.texM[f] = textured ? quads[1] : b;
                m.texN[f] = textured ? quads[3] : c;
            }
            if (m.alpha != null && s == 5) m.alpha[f] = alpha;
        }
        m.height = h;
        return m;
    }
}
