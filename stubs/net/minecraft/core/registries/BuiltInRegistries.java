// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, BuiltInRegistries::bootstrap);
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, BuiltInRegistries::bootstrap);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE, BuiltInRegistries::bootstrap);
    public static final Registry<Identifier> CUSTOM_STAT = new MappedRegistry<>(Registries.CUSTOM_STAT, BuiltInRegistries::bootstrap);
    public static final Registry<StatType<?>> STAT_TYPE = new MappedRegistry<>(Registries.STAT_TYPE, BuiltInRegistries::bootstrap);

    private static boolean bootstrapped;

    private BuiltInRegistries() {
    }

    /** The game's content registers itself the first time any of these registries is looked into. */
    private static void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        // Forcing initialisation of these classes fills the registries lazily, on first lookup;
        // Minecraft fills and freezes them during its startup bootstrap instead.
        for (Class<?> owner : new Class<?>[] {Blocks.class, Items.class, EntityType.class, Stats.class}) {
            try {
                Class.forName(owner.getName(), true, owner.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
