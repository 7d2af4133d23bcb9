// Stand-in for Mojang's Blaze3D: only what Glazed Menu calls, see README.
package com.mojang.blaze3d.platform;

/** The game window: no real window, only its size and GUI scale. */
public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** A window of that size at the game's automatic GUI scale: the largest that leaves a GUI of at least 320x240. */
    public Window(int width, int height) {
        this(width, height, calculateScale(0, width, height));
    }

    /** The game's GUI scale for a framebuffer: {@code guiScale}, or with 0 (auto) the largest that still fits. */
    public static int calculateScale(int guiScale, int width, int height) {
        int scale = 1;
        while (scale != guiScale && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
