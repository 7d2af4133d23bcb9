// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

public enum AdvancementType {
    TASK,
    CHALLENGE,
    GOAL
}
