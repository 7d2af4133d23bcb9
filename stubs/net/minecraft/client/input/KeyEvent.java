// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    @Override
    public int input() {
        return this.key;
    }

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

    public boolean isUp() {
        return this.key == GLFW.GLFW_KEY_UP;
    }

    public boolean isDown() {
        return this.key == GLFW.GLFW_KEY_DOWN;
    }

    public boolean isSelectAll() {
        return this.key == GLFW.GLFW_KEY_A && this.hasControlDownWithQuirk() && !this.hasShiftDown() && !this.hasAltDown();
    }

    public boolean isCopy() {
        return this.key == GLFW.GLFW_KEY_C && this.hasControlDownWithQuirk() && !this.hasShiftDown() && !this.hasAltDown();
    }

    public boolean isPaste() {
        return this.key == GLFW.GLFW_KEY_V && this.hasControlDownWithQuirk() && !this.hasShiftDown() && !this.hasAltDown();
    }

    public boolean isCut() {
        return this.key == GLFW.GLFW_KEY_X && this.hasControlDownWithQuirk() && !this.hasShiftDown() && !this.hasAltDown();
    }
}
