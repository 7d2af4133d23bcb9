// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

/** A player's look: the skin texture and whether the model is slim. */
public record PlayerSkin(Identifier texture, boolean slim) {
}
