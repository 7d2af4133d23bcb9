// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

/** The pointer, in GUI pixels; the console moves it with each click or scroll. */
public class MouseHandler {
    private double xpos = -1;
    private double ypos = -1;
    private boolean mouseGrabbed;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void setPosition(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    public void grabMouse() {
        // Only sets a flag; the game also captures the cursor.
        mouseGrabbed = true;
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }
}
