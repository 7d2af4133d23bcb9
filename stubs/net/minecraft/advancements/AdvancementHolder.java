// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

/** An advancement with its id; two holders are the same advancement when their ids are. */
public record AdvancementHolder(Identifier id, Advancement value) {
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof AdvancementHolder holder && id.equals(holder.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
