// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL(0, "survival"),
    CREATIVE(1, "creative"),
    ADVENTURE(2, "adventure"),
    SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Component getLongDisplayName() {
        return Component.translatableWithFallback("gameMode." + name, fallback());
    }

    public Component getShortDisplayName() {
        return Component.translatableWithFallback("selectWorld.gameMode." + name, fallback());
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    public boolean isSurvival() {
        return this == SURVIVAL || this == ADVENTURE;
    }

    private String fallback() {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static GameType byId(int id) {
        for (GameType type : values()) {
            if (type.id == id) return type;
        }
        return SURVIVAL;
    }

    public static GameType byName(String name) {
        return byName(name, SURVIVAL);
    }

    public static GameType byName(String name, GameType fallback) {
        for (GameType type : values()) {
            if (type.name.equals(name)) return type;
        }
        return fallback;
    }
}
