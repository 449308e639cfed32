/*
 * Holds an opaque ARGB pixel buffer that native UI buffers are copied into at given offsets,
 * exposed as a RuneLite BufferProvider. resize must be called first; with zero size copy writes
 * nothing.
 */
package com.velvitro.hd;

import net.runelite.api.BufferProvider;

public final class NativeUiBuffer implements BufferProvider {
    public static final int SCENE_SENTINEL = 0x01_00_00_00;

    private int width, height;
    private int[] pixels = {};

    /**
     * Size is capped at 4194304 pixels; the array is reallocated only when the size changes, so
     * unchanged sizes keep their pixels.
     */
    public void resize(int width, int height) {
        if (width < 1 || height < 1
                || (long) width * height > 4194304L)
            throw new IllegalArgumentException("Unsupported UI dimensions");
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            pixels = new int[width * height];
        }
    }

    public void copy(NativeV35Access access, Object buffer, int targetX, int targetY) {
        int sourceWidth = access.integer("buffer", "width", buffer);
        int sourceHeight = access.integer("buffer", "height", buffer);
        int[] source = (int[]) access.read("buffer", "pixels", buffer);
        if (source == null || sourceWidth < 0 || sourceHeight < 0
                || (long) sourceWidth * sourceHeight > source.length)
            throw new IllegalArgumentException("Invalid native UI buffer");
        // Copying is clipped to both buffers: with targetX -10, x starts at 0 and reads source
        // column 10.
        for (int y = Math.max(0, targetY); y < Math.min(height, targetY + sourceHeight); y++) {
            for (int x = Math.max(0, targetX); x < Math.min(width, targetX + sourceWidth); x++) {
                int pixel = source[(y - targetY) * sourceWidth + x - targetX];
                // SCENE_SENTINEL pixels become 0, fully transparent; all others get alpha 255.
                pixels[y * width + x] =
                        pixel == SCENE_SENTINEL ? 0 : 0xFF_00_00_00 | pixel & 0xFF_FF_FF;
            }
        }
    }

    @Override
    public int[] getPixels() {
        return pixels;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
