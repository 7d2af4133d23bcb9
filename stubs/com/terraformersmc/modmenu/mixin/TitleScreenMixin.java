// Stand-in for Mod Menu: its Mods button on the game's title screen, half of the Realms row as Mod Menu puts it.
package com.terraformersmc.modmenu.mixin;

import com.terraformersmc.modmenu.gui.ModsScreen;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
    protected TitleScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void modmenu$addModsButton(CallbackInfo info) {
        String realms = Component.translatable("menu.online").getString();
        for (GuiEventListener child : children()) {
            if (child instanceof AbstractWidget widget && widget.getMessage().getString().equals(realms)) {
                widget.setWidth(98);
                addRenderableWidget(Button.builder(Component.translatable("modmenu.title"),
                                button -> this.minecraft.gui.setScreen(new ModsScreen(this)))
                        .bounds(widget.getX() + 102, widget.getY(), 98, 20).build());
                return;
            }
        }
    }
}
