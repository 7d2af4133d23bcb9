/*
 * Reads the death screen's private cause-of-death text, which may be null, its hardcore flag and
 * its stored local player through Mixin-generated getters.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(DeathScreen.class)
public interface DeathScreenAccessor {
    @Accessor("causeOfDeath") @Nullable Component glazedmenu$causeOfDeath();

    @Accessor("hardcore") boolean glazedmenu$hardcore();
    @Accessor("player") LocalPlayer glazedmenu$player();
}
