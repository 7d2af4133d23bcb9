package net.lannetra.glazedmenu.internal.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jetbrains.annotations.Nullable;

/**
 * Loader bridge for the chat extras. Three concerns, one seam:
 *
 * <ul>
 *   <li>{@link #supports}/{@link #send} — custom packets through the loader's
 *       transport, only while connected.
 *   <li>{@link #typingNames} — who is typing right now, driven by inbound
 *       packets.
 *   <li>{@link #senderOf} — the sender recorded for a chat line via
 *       {@link #noteSender}.
 * </ul>
 */
public final class ChatLink {

    /** Loader-facing packet transport. */
    public interface Transport {
        boolean canSend(CustomPacketPayload.Type<?> type);

        void send(CustomPacketPayload payload);
    }

    /**
     * A typing flag lapses 6000 ms after the last "true" signal unless it is refreshed or cleared
     * first.
     */
    private static final long TYPING_MILLIS = 6000L;

    private static final Map<UUID, Long> typing = new ConcurrentHashMap<>();
    /**
     * Sender of each chat line, by line identity. Weak keys, so lines that are
     * no longer referenced drop out.
     */
    private static final Map<GuiMessage, UUID> senders = Collections.synchronizedMap(new WeakHashMap<>());

    @Nullable
    private static Transport transport;

    private ChatLink() {}

    public static void setTransport(Transport loader) {
        transport = loader;
    }

    public static boolean supports(CustomPacketPayload.Type<?> type) {
        // Read into a local so that a concurrent setTransport cannot swap the transport between
        // the null check and the call.
        Transport loader = transport;
        // Unsupported while there is no transport or no connection. A canSend that throws also
        // counts as unsupported.
        if (loader == null || Minecraft.getInstance().getConnection() == null) return false;
        try {
            return loader.canSend(type);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public static void send(CustomPacketPayload payload) {
        Transport loader = transport;
        // supports re-checks the connection, so a payload sent while disconnected is dropped
        // without any error.
        if (loader != null && supports(payload.type())) loader.send(payload);
    }

    // ----------------------------------------------------------------------
    //  Typing
    // ----------------------------------------------------------------------

    public static void typing(UUID player, boolean now) {
        // A repeated "true" pushes the deadline forward. For example, a signal at 10000 ms expires
        // at 16000 ms.
        if (now) typing.put(player, System.currentTimeMillis() + TYPING_MILLIS);
        else typing.remove(player);
    }

    /** Resolved names of recently typing players (self excluded), sorted. */
    public static List<String> typingNames(Minecraft minecraft) {
        List<String> names = new ArrayList<>();
        ClientPacketListener connection = minecraft.getConnection();
        if (connection == null || typing.isEmpty()) return names;
        long now = System.currentTimeMillis();
        // Expired entries are pruned only here, when the names are read.
        typing.values().removeIf(expires -> expires < now);
        for (UUID id : typing.keySet()) {
            if (minecraft.player != null && id.equals(minecraft.player.getUUID())) continue;
            PlayerInfo info = connection.getPlayerInfo(id);
            // Players missing from the player list are skipped but stay in the map until their
            // flag expires.
            if (info != null) names.add(info.getProfile().name());
        }
        Collections.sort(names);
        return names;
    }

    // ----------------------------------------------------------------------
    //  Chat sender
    // ----------------------------------------------------------------------

    public static void noteSender(GuiMessage message, UUID sender) {
        senders.put(message, sender);
    }

    /** The sender recorded for a chat line, or null if none was noted. */
    @Nullable
    public static UUID senderOf(GuiMessage message) {
        return senders.get(message);
    }

}
