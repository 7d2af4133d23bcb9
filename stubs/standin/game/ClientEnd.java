// Stand-in for the client side of a game connection, as the integrated server sees it (no real name in Minecraft).
package standin.game;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** What the server can send to one connected client: the local one or a simulated other player. */
public interface ClientEnd {
    /** The client announced a receiver for this payload channel. */
    boolean canReceive(Identifier channel);

    /** A clientbound custom payload, as bytes off the wire. */
    void receivePayload(Identifier channel, ByteBuf bytes);

    void systemMessage(Component message, boolean overlay);

    void playerChat(GameProfile sender, String message);

    void playerAdded(GameProfile profile);

    void playerRemoved(UUID id);

    /** This client's player died; {@code message} says how. */
    void combatKill(Component message);

    /** The server brought this client's player back to life. */
    void respawned();

    /** The server dropped this client; {@code reason} says why. */
    default void disconnected(Component reason) {
    }

    /** A clientbound game packet (advancements, statistics); clients that don't track them ignore it. */
    default void handle(net.minecraft.network.protocol.Packet<?> packet) {
    }
}
