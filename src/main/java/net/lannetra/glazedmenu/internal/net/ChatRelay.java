package net.lannetra.glazedmenu.internal.net;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side half of the chat additions. Relays each player's typing state to the
 * rest of the server, and broadcasts item showcases.
 */
public final class ChatRelay {
    /** Loader-specific packet sending. */
    public interface Transport {
        /** Whether {@code player}'s client can receive this payload type. */
        boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type);

        void send(ServerPlayer player, CustomPacketPayload payload);
    }

    /** Minimum gap between two showcase broadcasts from the same player. */
    private static final long SHOWCASE_GAP_MILLIS = 3_000;
    /**
     * Time of each player's last accepted showcase, keyed by UUID.
     */
    private static final Map<UUID, Long> lastShowcase = new ConcurrentHashMap<>();

    private static @Nullable Transport transport;

    private ChatRelay() {
    }

    public static void setTransport(Transport loader) {
        transport = loader;
    }

    /** Tells every other player on the server that {@code from} started or stopped typing. */
    public static void typing(ServerPlayer from, boolean typing) {
        // Reads the field once so the null check and every send use the same transport even if
        // setTransport runs meanwhile.
        Transport loader = transport;
        MinecraftServer server = from.level().getServer();
        // Nothing is relayed until a transport is set, or when the player has no server.
        if (loader == null || server == null) return;
        ChatPayloads.TypingOf payload = new ChatPayloads.TypingOf(from.getUUID(), typing);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Skips the sender and any client that cannot receive this payload type.
            if (player == from || !loader.canSend(player, ChatPayloads.TypingOf.TYPE)) continue;
            loader.send(player, payload);
        }
    }

    /** Broadcasts {@code from}'s main-hand item to all players, rate-limited per player. */
    public static void showcase(ServerPlayer from) {
        MinecraftServer server = from.level().getServer();
        ItemStack stack = from.getMainHandItem();
        if (server == null || stack.isEmpty()) return;

        long now = System.currentTimeMillis();
        Long last = lastShowcase.get(from.getUUID());
        // Rejected requests leave the timestamp alone, so the gap counts from the last broadcast.
        // Shown at 0 ms, a try at 2500 is dropped and one at 3000 goes through.
        if (last != null && now - last < SHOWCASE_GAP_MILLIS) return;
        lastShowcase.put(from.getUUID(), now);

        // The count suffix appears only for stacks above one, e.g. a name followed by " x5".
        Component item = stack.getCount() > 1
                ? Component.empty().append(stack.getDisplayName()).append(" x" + stack.getCount())
                : stack.getDisplayName();
        // false is the overlay flag, so this goes to chat rather than the action bar.
        server.getPlayerList().broadcastSystemMessage(
                Component.translatableWithFallback("glazedmenu.chat.showcase", "%s is showing %s",
                        from.getDisplayName(), item),
                false);
    }
}
