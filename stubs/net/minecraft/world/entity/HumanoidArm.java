// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
