// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.packs.repository;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum PackCompatibility {
    TOO_OLD("old", "(Made for an older version of Minecraft)",
            "This pack was made for an older version of Minecraft and may no longer work correctly."),
    TOO_NEW("new", "(Made for a newer version of Minecraft)",
            "This pack was made for a newer version of Minecraft and may not work correctly."),
    UNKNOWN("unknown", "(Unknown version)", "This pack's version is unknown and it may not work correctly."),
    COMPATIBLE("compatible", "(Compatible)", "This pack is compatible.");

    /** The resource pack format of the game the stand-in plays as (1.21.11). */
    public static final int CURRENT_FORMAT = 75;

    private final Component description;
    private final Component confirmation;

    PackCompatibility(String type, String description, String confirmation) {
        this.description = Component.translatableWithFallback("pack.incompatible." + type, description).withStyle(ChatFormatting.GRAY);
        this.confirmation = Component.translatableWithFallback("pack.incompatible.confirm." + type, confirmation);
    }

    public boolean isCompatible() {
        return this == COMPATIBLE;
    }

    /** How a pack made for formats {@code min..max} suits the game. */
    public static PackCompatibility forVersion(int min, int max, int current) {
        if (max < current) return TOO_OLD;
        return current < min ? TOO_NEW : COMPATIBLE;
    }

    public Component getDescription() {
        return description;
    }

    public Component getConfirmation() {
        return confirmation;
    }
}
