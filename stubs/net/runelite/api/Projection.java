// Stand-in for the RuneLite API's Projection: world to screen.
package net.runelite.api;

public interface Projection {
    float[] project(float x, float y, float z);
    float[] project(float x, float y, float z, float[] out);
}
