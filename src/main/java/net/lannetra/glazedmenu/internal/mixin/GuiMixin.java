/*
 * Hooks the HUD's frame rendering: just before the saving indicator draws, the loading and death
 * overlays draw over the world and GlazedDeathScreen.frame is called. When chat replacement is on,
 * GlazedChatScreen's HUD rendering takes the place of the vanilla chat.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.game.GlazedChatScreen;
import net.lannetra.glazedmenu.internal.game.GlazedDeathScreen;
import net.lannetra.glazedmenu.internal.game.LoadingLook;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class GuiMixin {
    @Inject(method = "extractSavingIndicator", at = @At("HEAD"))
    private void glazedmenu$loadingFade(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo info) {
        // Both overlays draw before frame() runs, and all three calls happen on each pass
        // regardless of any setting checked in this class.
        LoadingLook.overWorld(graphics);
        GlazedDeathScreen.overWorld(graphics);
        GlazedDeathScreen.frame();
    }

    @Inject(method = "extractChat", at = @At("HEAD"), cancellable = true)
    private void glazedmenu$chatCards(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo info) {
        if (!GlazedSettings.replaceChat()) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Passes the GUI tick count along; cancelling stops the vanilla chat from also drawing
        // beneath the replacement.
        GlazedChatScreen.extractHud(graphics, minecraft.font, minecraft.gui.tickCount());
        info.cancel();
    }
}
