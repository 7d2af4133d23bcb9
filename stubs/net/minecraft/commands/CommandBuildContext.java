// Stand-in for Minecraft: only what Glazed Menu calls, see README. (Fabric's client command callback passes one; the mod does not read it.)
package net.minecraft.commands;

public interface CommandBuildContext {
}
