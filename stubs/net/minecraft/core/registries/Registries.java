// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.stats.StatType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.timeline.Timeline;

/** The names of the registries. */
public final class Registries {
    /**
     * Only seven registry keys are defined here, while Minecraft's Registries class has a key for
     * every registry in the game.
     */
    public static final ResourceKey<Registry<Block>> BLOCK = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("block"));
    public static final ResourceKey<Registry<Item>> ITEM = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("item"));
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("entity_type"));
    public static final ResourceKey<Registry<Identifier>> CUSTOM_STAT = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("custom_stat"));
    public static final ResourceKey<Registry<StatType<?>>> STAT_TYPE = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("stat_type"));
    public static final ResourceKey<Registry<Timeline>> TIMELINE = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("timeline"));
    public static final ResourceKey<Registry<Dialog>> DIALOG = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dialog"));

    private Registries() {
    }
}
