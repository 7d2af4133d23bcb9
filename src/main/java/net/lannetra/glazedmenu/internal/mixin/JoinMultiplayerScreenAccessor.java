/*
 * Mixin accessor that lets other code read the private lastScreen field of the multiplayer server
 * screen.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(JoinMultiplayerScreen.class)
public interface JoinMultiplayerScreenAccessor {
    @Accessor("lastScreen") Screen glazedmenu$lastScreen();
}
