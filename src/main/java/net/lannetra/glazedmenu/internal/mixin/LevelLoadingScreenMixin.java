/*
 * Restyles the world loading screen through WorkingLook and drives LoadingLook's fade. Background
 * drawing is replaced only for the OTHER reason while WorkingLook is active; the content pass
 * draws a status line, the progress and a chunk map when loading replacement is on; closing
 * finishes WorkingLook and, for OTHER, starts LoadingLook's fade-out.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.game.LoadingLook;
import net.lannetra.glazedmenu.internal.game.WorkingLook;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.ChunkLoadStatusView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelLoadingScreen.class)
public abstract class LevelLoadingScreenMixin extends Screen {
    @Shadow private LevelLoadTracker loadTracker;
    @Shadow private float smoothedProgress;
    @Shadow private LevelLoadingScreen.Reason reason;

    private LevelLoadingScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void glazedmenu$background(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) {
        // Any other reason, or an inactive WorkingLook, keeps the vanilla background.
        if (reason != LevelLoadingScreen.Reason.OTHER || !WorkingLook.active()) return;

        // The panorama is passed as a callback so WorkingLook decides whether and when it draws.
        WorkingLook.background(graphics, width, height, () -> extractPanorama(graphics, partialTick));
        info.cancel();
    }

    @Inject(method = "onClose", at = @At("HEAD"))
    private void glazedmenu$fadeOut(CallbackInfo info) {
        WorkingLook.finish();
        // WorkingLook is finished for every reason, but only the OTHER reason starts the fade-out.
        if (reason == LevelLoadingScreen.Reason.OTHER)
            LoadingLook.fadeOut();
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void glazedmenu$content(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) {
        if (!GlazedSettings.replaceLoading()) return;

        // -1 marks that the tracker has no progress yet; otherwise the vanilla screen's smoothed
        // value is used.
        float progress = loadTracker.hasProgress() ? smoothedProgress : -1.0F;
        ChunkLoadStatusView view = loadTracker.statusView();
        WorkingLook.extract(graphics, font, width, height, Component.translatable("multiplayer.downloadingTerrain"), progress);
        // Frames are kept only for OTHER when progress is unknown or at least 0.7; a progress of
        // 0.5 keeps none, 0.75 keeps the frame.
        if (reason == LevelLoadingScreen.Reason.OTHER && (progress < 0.0F || progress >= 0.7F)) LoadingLook.keepFrame();
        // The chunk map's y position grows with the view radius: radius 5 gives 16 + (5 * 2 + 1) *
        // 2 + 10 = 48; nothing is drawn when the tracker has no view.
        if (view != null) LoadingLook.chunks(graphics, width, 16 + (view.radius() * 2 + 1) * 2 + 10, view);
        info.cancel();
    }
}
