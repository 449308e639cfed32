// Stand-in for the RuneLite API's BufferProvider: the client's 2D pixel buffer.
package net.runelite.api;

public interface BufferProvider {
    int[] getPixels();
    int getWidth();
    int getHeight();
}
