// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.entity;

import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player");
    public static final EntityType<Entity> ZOMBIE = register("zombie");
    public static final EntityType<Entity> SKELETON = register("skeleton");
    public static final EntityType<Entity> CREEPER = register("creeper");
    public static final EntityType<Entity> SPIDER = register("spider");
    public static final EntityType<Entity> COW = register("cow");
    public static final EntityType<Entity> PIG = register("pig");
    public static final EntityType<Entity> SHEEP = register("sheep");
    public static final EntityType<Entity> CHICKEN = register("chicken");

    private static <T extends Entity> EntityType<T> register(String name) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<T>());
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    /**
     * The game gives a plain translatable with no fallback; the English words spelled from the id
     * ("cave_spider" to "Cave Spider") come only from this stub.
     */
    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        StringBuilder words = new StringBuilder();
        if (id != null) {
            for (String word : id.getPath().split("_")) {
                if (word.isEmpty()) continue;
                if (!words.isEmpty()) words.append(' ');
                words.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
        }
        return Component.translatableWithFallback(getDescriptionId(), words.toString());
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }
}
