// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF,
    CROSSHAIR,
    HOTBAR
}
