// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace("overworld"));

    /** The stand-in has one dimension per world. */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public abstract boolean isClientSide();

    public @Nullable MinecraftServer getServer() {
        return null;
    }
}
