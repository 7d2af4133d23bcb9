/*
 * Gives read access to the private description text of the backup confirmation screen through a
 * Mixin-generated getter; callers cast the screen to this interface.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BackupConfirmScreen.class)
public interface BackupConfirmScreenAccessor {
    @Accessor("description") Component glazedmenu$description();
}
