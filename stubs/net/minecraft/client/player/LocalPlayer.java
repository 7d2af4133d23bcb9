// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final ClientLevel level;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.level = level;
        this.connection = connection;
    }

    /** Asks the server to bring the player back. */
    public void respawn() {
        connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
    }

    @Override
    public ClientLevel level() {
        return level;
    }

    private final net.minecraft.stats.StatsCounter stats = new net.minecraft.stats.StatsCounter();

    /** The counts the server last sent, on request. */
    public net.minecraft.stats.StatsCounter getStats() {
        return stats;
    }
}
