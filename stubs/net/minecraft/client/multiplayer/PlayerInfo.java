// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /** The player's look: with no skin service here, the default skin the game picks from the player's id. */
    public net.minecraft.world.entity.player.PlayerSkin getSkin() {
        boolean slim = (profile.id().hashCode() & 1) == 1;
        return new net.minecraft.world.entity.player.PlayerSkin(net.minecraft.resources.Identifier.withDefaultNamespace(
                slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png"), slim);
    }

    /** Round-trip time in ms; the loopback connection to the integrated server has none. */
    public int getLatency() {
        // Always 0 here; the game returns the latency the server last sent.
        return 0;
    }
}
