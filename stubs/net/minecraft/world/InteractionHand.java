// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
