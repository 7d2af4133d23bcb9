// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public record ServerboundSeenAdvancementsPacket(Action action, @Nullable Identifier tab) implements Packet<Object> {
    public static ServerboundSeenAdvancementsPacket openedTab(net.minecraft.advancements.AdvancementHolder holder) {
        return new ServerboundSeenAdvancementsPacket(Action.OPENED_TAB, holder.id());
    }

    public static ServerboundSeenAdvancementsPacket closedScreen() {
        return new ServerboundSeenAdvancementsPacket(Action.CLOSED_SCREEN, null);
    }

    public enum Action {
        OPENED_TAB,
        CLOSED_SCREEN
    }
}
