// Stand-in for the RuneLite API's SceneTileModel: a shaped tile's triangles.
package net.runelite.api;

public interface SceneTileModel {
    int getModelUnderlay();
    int getModelOverlay();
    int getShape();
    int getRotation();
    int[] getVertexX();
    int[] getVertexY();
    int[] getVertexZ();
    int[] getFaceX();
    int[] getFaceY();
    int[] getFaceZ();
    int[] getTriangleColorA();
    int[] getTriangleColorB();
    int[] getTriangleColorC();
    int[] getTriangleTextureId();
    boolean isFlat();
    int getBufferOffset();
    void setBufferOffset(int offset);
    int getUvBufferOffset();
    void setUvBufferOffset(int offset);
    int getBufferLen();
    void setBufferLen(int length);
}
