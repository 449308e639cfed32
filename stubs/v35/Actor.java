// Stand-in for the native v35 client: a moving character (player or NPC) with its body model.
package v35;

public abstract class Actor extends Renderable {
    /** Local units (128 per tile); orientation 0..2047, 0 = facing south. */
    public int x, z, orientation, currentOrientation, animation = -1, animationFrame, pose, poseFrame,
        idle = 808, walk = 819, spot = -1, spotHeight, spotFrame, logicalHeight = 200, size = 1;
    public String text;
    private Model body, spotModel;
    private int[] bodyY, spotY;

    /** The body's HSL colour. */
    protected abstract int colour();

    /** The cached body, refreshed for the current frame: its top bobs with the pose frame. */
    @Override
    public Model model() {
        if (body == null) {
            body = Model.box(size * 64 + 16, logicalHeight - 20, size * 48 + 16, colour(), -1, 0);
            body.priorities = new int[body.faceCount];
            bodyY = body.vertexY.clone();
        }
        int bob = (poseFrame & 3) * 3;
        for (int i = 0; i < bodyY.length; i++)
            body.vertexY[i] = bodyY[i] < 0 ? bodyY[i] - bob : bodyY[i];
        height = body.height = logicalHeight - 20 + bob;
        return body;
    }

    /** The spot animation's model, raised by spotHeight and turning with spotFrame; null without one. */
    public Model spotModel() {
        if (spot < 0) return null;
        if (spotModel == null) {
            spotModel = Model.box(48, 48, 48, Model.hsl(10, 7, 80), 17, 96);
            spotY = spotModel.vertexY.clone();
        }
        for (int i = 0; i < spotY.length; i++)
            spotModel.vertexY[i] = spotY[i] - spotHeight - (spotFrame & 7) * 4;
        spotModel.height = 48 + spotHeight;
        return spotModel;
    }
}
