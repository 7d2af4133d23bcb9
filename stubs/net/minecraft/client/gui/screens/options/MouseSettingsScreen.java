// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class MouseSettingsScreen extends OptionsSubScreen {
    public MouseSettingsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("options.mouse_settings.title", "Mouse Settings"));
    }

    /** The options this screen lists; read by reflection. */
    private static OptionInstance<?>[] options(Options options) {
        return new OptionInstance<?>[]{options.sensitivity(), options.invertMouseY(), options.discreteMouseScroll()};
    }
}
