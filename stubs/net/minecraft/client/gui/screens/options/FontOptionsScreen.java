// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class FontOptionsScreen extends OptionsSubScreen {
    public FontOptionsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("options.font.title", "Font Settings"));
    }

    /** The options this screen lists; read by reflection. */
    private static OptionInstance<?>[] options(Options options) {
        return new OptionInstance<?>[]{options.forceUnicodeFont(), options.japaneseGlyphVariants()};
    }
}
