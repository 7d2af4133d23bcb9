// Stand-in for Mod Menu: its mods screen, the one screen Glazed Menu replaces.
package com.terraformersmc.modmenu.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModsScreen extends Screen {
    private final Screen previousScreen;

    public ModsScreen(Screen previousScreen) {
        super(Component.translatable("modmenu.title"));
        this.previousScreen = previousScreen;
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.previousScreen);
    }
}
