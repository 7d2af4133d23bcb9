// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.gamerules;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record GameRuleCategory(Identifier id) {
    public static final GameRuleCategory PLAYER = of("player", "Player");
    public static final GameRuleCategory MOBS = of("mobs", "Mobs");
    public static final GameRuleCategory SPAWNING = of("spawning", "Spawning");
    public static final GameRuleCategory DROPS = of("drops", "Drops");
    public static final GameRuleCategory UPDATES = of("updates", "World Updates");
    public static final GameRuleCategory CHAT = of("chat", "Chat");

    private static GameRuleCategory of(String path, String english) {
        GameRuleCategory category = new GameRuleCategory(Identifier.withDefaultNamespace(path));
        Names.ENGLISH.put(category.id, english);
        return category;
    }

    public Component label() {
        return Component.translatableWithFallback("gamerule.category." + id.getPath(), Names.ENGLISH.getOrDefault(id, id.getPath()));
    }

    private static final class Names {
        static final java.util.Map<Identifier, String> ENGLISH = new java.util.HashMap<>();
    }
}
