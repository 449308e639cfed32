// Stand-in for the RuneLite API's TextureProvider: the client's texture table.
package net.runelite.api;

public interface TextureProvider {
    double getBrightness();
    void setBrightness(double brightness);
    Texture[] getTextures();
    int[] load(int id);
    int getDefaultColor(int id);
}
