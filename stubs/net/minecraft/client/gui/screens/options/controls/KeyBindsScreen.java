// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** The key binds page; the stand-in holds only its title and Done. */
public class KeyBindsScreen extends OptionsSubScreen {
    public KeyBindsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("controls.keybinds.title", "Key Binds"));
    }
}
