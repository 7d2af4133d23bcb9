// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

/** The server's news about a player's advancements: added and removed ones, and changed progress. */
public record ClientboundUpdateAdvancementsPacket(boolean reset, List<AdvancementHolder> added, Set<Identifier> removed,
                                                  Map<Identifier, AdvancementProgress> progress, boolean showAdvancements)
        implements Packet<Object> {
    public boolean shouldReset() {
        return reset;
    }

    public List<AdvancementHolder> getAdded() {
        return added;
    }

    public Set<Identifier> getRemoved() {
        return removed;
    }

    public Map<Identifier, AdvancementProgress> getProgress() {
        return progress;
    }
}
