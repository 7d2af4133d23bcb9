/*
 * Suppresses the panorama and the blurred backdrop of any Screen while LivePreview reports that it
 * is drawing, by cancelling both methods at their head.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.lannetra.glazedmenu.internal.gui.setup.LivePreview;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenPreviewMixin {
    @Inject(method = "extractPanorama", at = @At("HEAD"), cancellable = true)
    private void glazedmenu$noPreviewPanorama(GuiGraphicsExtractor graphics, float partialTick, CallbackInfo ci) {
        // Cancelling at HEAD means none of the method body runs during a preview; outside a
        // preview both methods run unchanged.
        if (LivePreview.drawing()) ci.cancel();
    }

    @Inject(method = "extractBlurredBackground", at = @At("HEAD"), cancellable = true)
    private void glazedmenu$noPreviewBlur(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (LivePreview.drawing()) ci.cancel();
    }
}
