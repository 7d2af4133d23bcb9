// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.gamerules;

import com.mojang.brigadier.arguments.ArgumentType;

import net.minecraft.resources.Identifier;

public final class GameRule<T> {
    private final Identifier id;
    private final GameRuleCategory category;
    private final GameRuleType type;
    private final ArgumentType<T> argument;
    private final T defaultValue;

    GameRule(Identifier id, GameRuleCategory category, GameRuleType type, ArgumentType<T> argument, T defaultValue) {
        this.id = id;
        this.category = category;
        this.type = type;
        this.argument = argument;
        this.defaultValue = defaultValue;
    }

    public String id() {
        return id.toString();
    }

    public Identifier getIdentifierWithFallback() {
        return id;
    }

    public String getDescriptionId() {
        return "gamerule." + id.getNamespace() + "." + id.getPath();
    }

    public GameRuleCategory category() {
        return category;
    }

    public GameRuleType gameRuleType() {
        return type;
    }

    public ArgumentType<T> argument() {
        return argument;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return id();
    }
}
