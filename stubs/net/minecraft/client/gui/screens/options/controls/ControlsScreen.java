// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class ControlsScreen extends OptionsSubScreen {
    public ControlsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("controls.title", "Controls"));
    }

    /** The options this screen lists; read by reflection. */
    private static OptionInstance<?>[] options(Options options) {
        return new OptionInstance<?>[]{options.toggleCrouch(), options.toggleSprint(), options.autoJump()};
    }

    /**
     * Only Key Binds is added; the game's page also has a Mouse Settings button and its option
     * buttons.
     */
    @Override
    protected void addOptions() {
        this.addRenderableWidget(Button.builder(Component.translatableWithFallback("controls.keybinds", "Key Binds..."),
                button -> this.minecraft.gui.setScreen(new KeyBindsScreen(this, this.options)))
                .bounds(this.width / 2 - 100, 32, 200, 20).build());
    }
}
