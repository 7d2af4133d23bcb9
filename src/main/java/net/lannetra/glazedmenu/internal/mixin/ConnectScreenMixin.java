/*
 * Restyles the server connection screen when loading replacement is enabled, and tells LoadingLook
 * which server is about to load. A static hook at the start of startConnecting records the server
 * key and name; after init, vanilla buttons are swapped for FlatButtons that forward clicks to the
 * removed originals; rendering is redirected to WorkingLook with the shadowed status text, before
 * the screen's own widgets draw.
 */
package net.lannetra.glazedmenu.internal.mixin;

import java.util.List;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.game.LoadingLook;
import net.lannetra.glazedmenu.internal.game.WorkingLook;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ConnectScreen.class)
public abstract class ConnectScreenMixin extends Screen {
    @Shadow private Component status;

    private ConnectScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "startConnecting", at = @At("HEAD"))
    private static void glazedmenu$expect(
            Screen parent, Minecraft minecraft, ServerAddress hostAndPort,
            ServerData data, boolean isQuickPlay, TransferState transferState, CallbackInfo info
    ) {
        // No settings check here, so LoadingLook hears about each startConnecting call whether or
        // not the replaceLoading option is on.
        LoadingLook.expect(LoadingLook.serverKey(data.ip), data.name);
        LoadingLook.connecting(data);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void glazedmenu$button(CallbackInfo info) {
        if (!GlazedSettings.replaceLoading()) return;

        // Iterates over a copy because removeWidget and addRenderableWidget change children()
        // while the loop runs.
        for (var child : List.copyOf(children())) {
            // FlatButtons are skipped so a button already added here is not replaced a second
            // time.
            if (!(child instanceof Button game) || child instanceof FlatButton) continue;
            removeWidget(game);

            // The new 84-pixel button keeps the original label and, when pressed, sends a click
            // with button 0 and no modifiers to the centre of the removed button, so the original
            // button's click handling still runs.
            var cancel = addRenderableWidget(FlatButton.of(
                    game.getMessage(),
                    84,
                    button -> game.mouseClicked(
                            new MouseButtonEvent(
                                    game.getX() + game.getWidth() / 2.0,
                                    game.getY() + game.getHeight() / 2.0,
                                    new MouseButtonInfo(0, 0)
                            ),
                            false
                    )
            ));
            // Centres the button horizontally, 30 pixels above the bottom edge; with a width of
            // 854, x = (854 - 84) / 2 = 385.
            cancel.setPosition((this.width - 84) / 2, this.height - 30);
        }
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void glazedmenu$content(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) {
        if (!GlazedSettings.replaceLoading()) return;

        // Draws the replacement status view first, then Screen's own pass draws the widgets such
        // as the cancel button on top; cancelling skips the vanilla rendering.
        WorkingLook.extract(graphics, font, width, height, status);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        info.cancel();
    }
}
