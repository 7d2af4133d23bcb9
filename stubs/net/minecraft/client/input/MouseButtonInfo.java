// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {
}
