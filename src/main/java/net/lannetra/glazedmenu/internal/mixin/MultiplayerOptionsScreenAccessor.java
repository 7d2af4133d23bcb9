/*
 * Reads the multiplayer options screen's private portValid flag through a Mixin-generated getter,
 * so callers can check it.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.minecraft.client.gui.screens.MultiplayerOptionsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MultiplayerOptionsScreen.class)
public interface MultiplayerOptionsScreenAccessor {
    @Accessor("portValid")
    boolean glazedmenu$portValid();
}
