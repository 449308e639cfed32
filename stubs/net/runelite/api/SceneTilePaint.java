// Stand-in for the RuneLite API's SceneTilePaint: a flat tile's colours and texture.
package net.runelite.api;

public interface SceneTilePaint {
    int getRBG();
    int getSwColor();
    void setSwColor(int color);
    int getSeColor();
    void setSeColor(int color);
    int getNeColor();
    void setNeColor(int color);
    int getNwColor();
    void setNwColor(int color);
    int getTexture();
    void setTexture(int id);
    boolean isFlat();
    int getBufferOffset();
    void setBufferOffset(int offset);
    int getUvBufferOffset();
    void setUvBufferOffset(int offset);
    int getBufferLen();
    void setBufferLen(int length);
}
