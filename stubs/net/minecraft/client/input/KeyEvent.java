// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    public boolean isEscape() {
        return this.key == GLFW.GLFW_KEY_ESCAPE;
    }

    public boolean isConfirmation() {
        return this.key == GLFW.GLFW_KEY_ENTER || this.key == GLFW.GLFW_KEY_SPACE || this.key == GLFW.GLFW_KEY_KP_ENTER;
    }

    public boolean isSelection() {
        return this.key == GLFW.GLFW_KEY_ENTER || this.key == GLFW.GLFW_KEY_SPACE || this.key == GLFW.GLFW_KEY_KP_ENTER;
    }

    public boolean isCycleFocus() {
        return this.key == GLFW.GLFW_KEY_TAB;
    }

    public boolean isLeft() {
        return this.key == GLFW.GLFW_KEY_LEFT;
    }

    public boolean isRight() {
        return this.key == GLFW.GLFW_KEY_RIGHT;
    }

    public boolean isSelectAll() {
        return this.key == GLFW.GLFW_KEY_A && this.hasControlDownWithQuirk() && !this.hasShiftDown() && !this.hasAltDown();
    }
}
