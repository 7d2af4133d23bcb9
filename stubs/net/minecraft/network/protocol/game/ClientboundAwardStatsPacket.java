// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.protocol.game;

import java.util.Map;

import net.minecraft.network.protocol.Packet;
import net.minecraft.stats.Stat;

/** The server's answer to a request for statistics: every count of the player. */
public record ClientboundAwardStatsPacket(Map<Stat<?>, Integer> stats) implements Packet<Object> {
}
