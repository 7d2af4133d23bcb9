/*
 * Mirrors the graphics extractor's scissor stack so FillBatch can query the active clip rectangle
 * and push render elements straight into the GUI render state. Each enableScissor pushes the new
 * rectangle, transformed by the current pose and intersected with the one below; each
 * disableScissor pops one, so the two calls must stay paired.
 */
package net.lannetra.glazedmenu.internal.mixin;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

import net.lannetra.glazedmenu.internal.style.FillBatch;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsExtractorMixin implements FillBatch.Sink {
    @Shadow @Final private GuiRenderState guiRenderState;
    @Shadow @Final private Matrix3x2fStack pose;
    /**
     * Effective clip rectangles in screen space; the last element is the current clip, and the
     * deque is empty when no scissor is active.
     */
    @Unique private final Deque<ScreenRectangle> glazedmenu$scissors = new ArrayDeque<>();

    @Inject(method = "enableScissor", at = @At("TAIL"))
    private void glazedmenu$pushScissor(int x0, int y0, int x1, int y1, CallbackInfo ci) {
        // Turns corners into width and height and applies the pose so translated or scaled panels
        // clip in screen space; corners (10,20) to (110,70) give a 100 by 50 rectangle.
        ScreenRectangle rectangle = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformAxisAligned(pose);
        ScreenRectangle last = glazedmenu$scissors.peekLast();
        // A null intersection, meaning the areas do not overlap, becomes an empty rectangle, so an
        // entry is still pushed and the later pop stays paired with this push.
        glazedmenu$scissors.addLast(last == null ? rectangle : Objects.requireNonNullElse(rectangle.intersection(last), ScreenRectangle.empty()));
    }

    @Inject(method = "disableScissor", at = @At("TAIL"))
    private void glazedmenu$popScissor(CallbackInfo ci) {
        // pollLast returns null on an empty deque rather than throwing, so an unmatched disable
        // leaves the stack empty.
        glazedmenu$scissors.pollLast();
    }

    @Override
    public @Nullable ScreenRectangle glazedmenu$scissor() {
        // Null when no scissor is active.
        return glazedmenu$scissors.peekLast();
    }

    @Override
    public void glazedmenu$submit(GuiElementRenderState element) {
        guiRenderState.addGuiElement(element);
    }
}
