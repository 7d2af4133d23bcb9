// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.gamerules;

public enum GameRuleType {
    INT,
    BOOL
}
