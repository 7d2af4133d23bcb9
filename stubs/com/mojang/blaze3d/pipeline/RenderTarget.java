// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.blaze3d.pipeline;

/** A frame buffer's size; it holds no pixels. */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
