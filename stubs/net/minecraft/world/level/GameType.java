// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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
