// Stand-in for the RuneLite API's Renderable: something that gives a model to draw.
package net.runelite.api;

public interface Renderable extends Node {
    Model getModel();
    int getModelHeight();
    void setModelHeight(int height);
    int getAnimationHeightOffset();
    int getRenderMode();
}
