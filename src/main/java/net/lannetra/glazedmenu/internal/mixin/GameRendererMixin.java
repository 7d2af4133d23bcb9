package net.lannetra.glazedmenu.internal.mixin;

import net.lannetra.glazedmenu.internal.game.LoadingLook;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** After each frame of a level: counts the play time of the world or server being played. */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    /**
     * TAIL runs once per renderLevel call, after the level is drawn; frames that never call
     * renderLevel are not counted.
     */
    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void glazedmenu$afterLevel(DeltaTracker deltaTracker, CallbackInfo info) {
        LoadingLook.afterLevel();
    }
}
