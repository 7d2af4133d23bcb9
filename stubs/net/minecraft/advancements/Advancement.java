// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** An advancement: where it sits in its tree, how it shows, and what completes it. */
public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, AdvancementRequirements requirements) {
    public boolean isRoot() {
        return parent.isEmpty();
    }
}
