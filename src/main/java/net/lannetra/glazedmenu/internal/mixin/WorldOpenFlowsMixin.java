package net.lannetra.glazedmenu.internal.mixin;

import net.lannetra.glazedmenu.internal.game.LoadingLook;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Where a world is opened: the loading look learns which world folder it shows. */
@Mixin(WorldOpenFlows.class)
public abstract class WorldOpenFlowsMixin {
    /**
     * HEAD records the folder id before openWorld does any work, so it is set even when the
     * opening is later cancelled.
     */
    @Inject(method = "openWorld", at = @At("HEAD"))
    private void glazedmenu$expectWorld(String levelId, Runnable onCancel, CallbackInfo info) {
        LoadingLook.expectWorld(levelId);
    }
}
