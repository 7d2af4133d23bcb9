// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;

/** What a server hands over when it transfers the player to another server: its cookies and seen players. */
public record TransferState(Map<Identifier, byte[]> cookies, Map<UUID, byte[]> seenPlayers, boolean seenInsecureChatWarning) {
}
