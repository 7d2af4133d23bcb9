// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() {
        return (this.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    default boolean hasControlDown() {
        return (this.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    default boolean hasAltDown() {
        return (this.modifiers() & GLFW.GLFW_MOD_ALT) != 0;
    }

    /** Control, or Command on macOS. */
    default boolean hasControlDownWithQuirk() {
        // Either key counts on any platform here; the game checks Command only on macOS, Control
        // elsewhere.
        return (this.modifiers() & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SUPER)) != 0;
    }
}
