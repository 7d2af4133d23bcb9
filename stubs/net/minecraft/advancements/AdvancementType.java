// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum AdvancementType {
    TASK(ChatFormatting.GREEN),
    CHALLENGE(ChatFormatting.DARK_PURPLE),
    GOAL(ChatFormatting.GREEN);

    private final ChatFormatting chatColor;

    AdvancementType(ChatFormatting chatColor) {
        this.chatColor = chatColor;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public ChatFormatting getChatColor() {
        return chatColor;
    }

    public Component getDisplayName() {
        return Component.translatable("advancements.toast." + getSerializedName());
    }
}
