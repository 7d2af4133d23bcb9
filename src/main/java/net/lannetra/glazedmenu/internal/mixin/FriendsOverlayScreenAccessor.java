/*
 * Reads the friends overlay's private backgroundScreen field through a generated getter; the field
 * is marked nullable, so callers must handle its absence.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.friends.FriendsOverlayScreen;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FriendsOverlayScreen.class)
public interface FriendsOverlayScreenAccessor {
    @Accessor("backgroundScreen")
    @Nullable Screen glazedmenu$backgroundScreen();
}
