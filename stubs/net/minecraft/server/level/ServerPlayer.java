// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import standin.game.ClientEnd;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ClientEnd client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientEnd client) {
        super(level, profile);
        this.server = server;
        this.level = level;
        this.client = client;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The client this player plays through. */
    public ClientEnd client() {
        return client;
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        client.systemMessage(message, overlay);
    }

    /** Dies: the client learns how, every player reads the death message. */
    public void die(Component message) {
        if (isDeadOrDying()) return;
        setHealth(0.0F);
        // No killer is passed, unlike the game, which credits the entity that killed.
        awardDeathStats(null);
        client.combatKill(message);
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    /** The server drops this player's client with {@code reason}. */
    public void disconnect(Component reason) {
        server.getPlayerList().remove(this);
        client.disconnected(reason);
    }

    /** Comes back to life, if dead. */
    public void respawn() {
        if (!isDeadOrDying()) return;
        // The same player object revives; the game builds a new player on respawn.
        setHealth(MAX_HEALTH);
        loseExperienceOnRespawn();
        client.respawned();
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    private net.minecraft.stats.@org.jetbrains.annotations.Nullable ServerStatsCounter stats;
    private net.minecraft.server.@org.jetbrains.annotations.Nullable PlayerAdvancements advancements;

    /** This player's counts, kept in the world's stats/<uuid>.json. */
    public net.minecraft.stats.ServerStatsCounter getStats() {
        if (stats == null) stats = new net.minecraft.stats.ServerStatsCounter(server.worldDir().resolve("stats").resolve(getUUID() + ".json"));
        return stats;
    }

    /** This player's advancement progress, kept in the world's advancements/<uuid>.json. */
    public net.minecraft.server.PlayerAdvancements getAdvancements() {
        if (advancements == null) advancements = new net.minecraft.server.PlayerAdvancements(server.getAdvancements(),
                server.worldDir().resolve("advancements").resolve(getUUID() + ".json"));
        return advancements;
    }

    public void awardStat(net.minecraft.resources.Identifier custom) {
        awardStat(net.minecraft.stats.Stats.CUSTOM.get(custom), 1);
    }

    public void awardStat(net.minecraft.stats.Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(net.minecraft.stats.Stat<?> stat, int amount) {
        getStats().increment(this, stat, amount);
    }

    public void resetStat(net.minecraft.stats.Stat<?> stat) {
        getStats().setValue(this, stat, 0);
    }

    /** This player killed a mob of {@code type}: the kill counts, and advancements whose criterion names it move on. */
    public void awardKillScore(net.minecraft.world.entity.EntityType<?> type) {
        awardStat(type == net.minecraft.world.entity.EntityType.PLAYER ? net.minecraft.stats.Stats.PLAYER_KILLS : net.minecraft.stats.Stats.MOB_KILLS);
        awardStat(net.minecraft.stats.Stats.ENTITY_KILLED.get(type));
        getAdvancements().trigger("killed_something");
        net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (id != null) getAdvancements().trigger(id.toString());
    }

    /**
     * This player died, to a mob of {@code killer} or to nothing: the death counts and the time since the last
     * one starts over (what vanilla's {@code die} does to the stats); the game's death calls this.
     */
    public void awardDeathStats(net.minecraft.world.entity.@org.jetbrains.annotations.Nullable EntityType<?> killer) {
        awardStat(net.minecraft.stats.Stats.DEATHS);
        resetStat(net.minecraft.stats.Stats.CUSTOM.get(net.minecraft.stats.Stats.TIME_SINCE_DEATH));
        if (killer != null) awardStat(net.minecraft.stats.Stats.ENTITY_KILLED_BY.get(killer));
        getAdvancements().trigger("killed_by_something");
    }

    /** One server tick for this player: the time stats grow, and changed advancement progress goes to the client. */
    public void tick() {
        awardStat(net.minecraft.stats.Stats.PLAY_TIME);
        awardStat(net.minecraft.stats.Stats.TOTAL_WORLD_TIME);
        // Grows even while dead; the game counts it only while alive.
        awardStat(net.minecraft.stats.Stats.TIME_SINCE_DEATH);
        getAdvancements().flushDirty(client::handle, true);
    }
}
