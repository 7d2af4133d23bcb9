// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

import standin.game.ClientEnd;
import standin.game.Net;
import standin.loader.ClientCommands;

/** The local client's connection: here a loopback to the integrated server. */
public class ClientPacketListener implements ClientEnd {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final GameProfile localProfile;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private final Map<UUID, PlayerInfo> seenPlayers = new LinkedHashMap<>();
    private final List<Packet<?>> sentPackets = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft, MinecraftServer server, GameProfile localProfile) {
        this.minecraft = minecraft;
        this.server = server;
        this.localProfile = localProfile;
    }

    private final net.minecraft.core.RegistryAccess registryAccess = net.minecraft.core.RegistryAccess.of(
            new net.minecraft.core.MappedRegistry<net.minecraft.server.dialog.Dialog>(net.minecraft.core.registries.Registries.DIALOG),
            timelines());

    /** The built-in timelines: the overworld's day. */
    private static net.minecraft.core.MappedRegistry<net.minecraft.world.timeline.Timeline> timelines() {
        var registry = new net.minecraft.core.MappedRegistry<net.minecraft.world.timeline.Timeline>(net.minecraft.core.registries.Registries.TIMELINE);
        registry.register(net.minecraft.world.timeline.Timelines.OVERWORLD_DAY.identifier(),
                new net.minecraft.world.timeline.Timeline(net.minecraft.world.timeline.Timelines.DAY_TICKS));
        return registry;
    }

    /** The registries this connection knows: the stand-in's server sends no dialogs, so that registry is empty. */
    public net.minecraft.core.RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The links the server offers; the stand-in's server offers none. */
    public net.minecraft.server.ServerLinks serverLinks() {
        return net.minecraft.server.ServerLinks.EMPTY;
    }

    /** Shows a server dialog: its title and a way back to {@code previousScreen}. */
    public void showDialog(net.minecraft.core.Holder<net.minecraft.server.dialog.Dialog> dialog, @Nullable net.minecraft.client.gui.screens.Screen previousScreen) {
        minecraft.gui.setScreen(new net.minecraft.client.gui.screens.AlertScreen(() -> minecraft.gui.setScreen(previousScreen),
                dialog.value().common().computeExternalTitle(), net.minecraft.network.chat.CommonComponents.EMPTY));
    }

    /** The server at the other end, for the client level's clock and data. */
    MinecraftServer server() {
        return server;
    }

    public @Nullable PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return Collections.unmodifiableCollection(playerInfoMap.values());
    }

    /** Every player seen since joining, including those who left. */
    public Map<UUID, PlayerInfo> getSeenPlayers() {
        return Collections.unmodifiableMap(seenPlayers);
    }

    /**
     * Unlike the game, no packet goes on a wire: each one is only recorded, and only stats
     * requests, respawns and opened tabs get a server answer.
     */
    public void send(Packet<?> packet) {
        sentPackets.add(packet);
        // The server's side of the requests it answers, run on its thread
        if (packet instanceof net.minecraft.network.protocol.game.ServerboundClientCommandPacket command
                && command.action() == net.minecraft.network.protocol.game.ServerboundClientCommandPacket.Action.REQUEST_STATS) {
            server.execute(() -> {
                ServerPlayer self = serverPlayer();
                if (self != null) self.getStats().sendStats(self);
            });
        } else if (packet instanceof net.minecraft.network.protocol.game.ServerboundClientCommandPacket command
                && command.action() == net.minecraft.network.protocol.game.ServerboundClientCommandPacket.Action.PERFORM_RESPAWN) {
            server.execute(() -> {
                ServerPlayer self = serverPlayer();
                if (self != null) self.respawn();
            });
        } else if (packet instanceof net.minecraft.network.protocol.game.ServerboundSeenAdvancementsPacket seen
                && seen.action() == net.minecraft.network.protocol.game.ServerboundSeenAdvancementsPacket.Action.OPENED_TAB) {
            server.execute(() -> {
                ServerPlayer self = serverPlayer();
                if (self != null && seen.tab() != null) self.getAdvancements().setSelectedTab(server.getAdvancements().get(seen.tab()));
            });
        }
    }

    private final ClientAdvancements advancements = new ClientAdvancements(Minecraft.getInstance());

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    /** Advancement news and statistics from the server, applied on the client thread. */
    @Override
    public void handle(Packet<?> packet) {
        if (packet instanceof net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket update) {
            minecraft.execute(() -> advancements.update(update));
        } else if (packet instanceof net.minecraft.network.protocol.game.ClientboundAwardStatsPacket award) {
            minecraft.execute(() -> {
                if (minecraft.player == null) return;
                award.stats().forEach((stat, value) -> minecraft.player.getStats().setValue(minecraft.player, stat, value));
            });
        }
    }

    /** Packets sent through {@link #send}, oldest first. */
    public List<Packet<?>> sentPackets() {
        return Collections.unmodifiableList(sentPackets);
    }

    /** Sends a chat message; the server relays it to every player on its thread. */
    public void sendChat(String message) {
        server.execute(() -> {
            ServerPlayer self = serverPlayer();
            if (self != null) server.getPlayerList().broadcastChatMessage(self, message);
        });
    }

    /**
     * Runs a command typed in chat: a registered client command runs here; anything else goes to the
     * server, whose stand-in knows no commands and answers with vanilla's error line.
     */
    public void sendCommand(String command) {
        if (ClientCommands.isClientCommand(command)) {
            ClientCommands.run(command);
            return;
        }
        server.execute(() -> {
            ServerPlayer self = serverPlayer();
            if (self != null) {
                self.sendSystemMessage(Component.translatableWithFallback("command.unknown.command",
                        "Unknown or incomplete command, see below for error").withStyle(ChatFormatting.RED));
            }
        });
    }

    /** The server holds a receiver for this payload channel (the integrated server runs this game's mods). */
    public boolean serverReceives(Identifier channel) {
        return server.isRunning() && Net.serverReceives(channel);
    }

    /** Serverbound custom payload bytes. */
    public void sendPayload(Identifier channel, ByteBuf bytes) {
        ServerPlayer self = serverPlayer();
        if (self == null) {
            bytes.release();
            throw new IllegalStateException("Not connected to a running server");
        }
        Net.toServer(self, channel, bytes);
    }

    private @Nullable ServerPlayer serverPlayer() {
        return server.isRunning() ? server.getPlayerList().getPlayer(localProfile.id()) : null;
    }

    @Override
    public boolean canReceive(Identifier channel) {
        return Net.clientChannels().contains(channel);
    }

    @Override
    public void receivePayload(Identifier channel, ByteBuf bytes) {
        Net.toLocalClient(minecraft, channel, bytes);
    }

    @Override
    public void systemMessage(Component message, boolean overlay) {
        minecraft.getChatListener().handleSystemMessage(message, overlay);
    }

    @Override
    public void playerChat(GameProfile sender, String message) {
        PlayerInfo info = getPlayerInfo(sender.id());
        Component name = Component.literal(info != null ? info.getProfile().name() : sender.name());
        minecraft.getChatListener().handlePlayerChatMessage(new PlayerChatMessage(sender.id(), message, Instant.now(), null),
                sender, ChatType.bind(ChatType.CHAT, name));
    }

    @Override
    public void combatKill(Component message) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        player.setHealth(0.0F);
        minecraft.gui.setScreen(new DeathScreen(message, false, player));
    }

    @Override
    public void respawned() {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        player.setHealth(Player.MAX_HEALTH);
        player.loseExperienceOnRespawn();
        if (minecraft.gui.screen() instanceof DeathScreen) minecraft.gui.setScreen(null);
    }

    /** Dropped by the server: the world is left and the disconnected screen tells why, as the game does. */
    @Override
    public void disconnected(Component reason) {
        net.minecraft.client.gui.screens.Screen back = new net.minecraft.client.gui.screens.TitleScreen();
        if (minecraft.getCurrentServer() != null) back = new net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen(back);
        standin.game.Session.disconnect();
        minecraft.gui.setScreen(new net.minecraft.client.gui.screens.DisconnectedScreen(back,
                Component.translatable("disconnect.lost"), reason));
    }

    @Override
    public void playerAdded(GameProfile profile) {
        PlayerInfo info = new PlayerInfo(profile);
        playerInfoMap.put(profile.id(), info);
        seenPlayers.put(profile.id(), info);
    }

    @Override
    public void playerRemoved(UUID id) {
        playerInfoMap.remove(id);
    }
}
