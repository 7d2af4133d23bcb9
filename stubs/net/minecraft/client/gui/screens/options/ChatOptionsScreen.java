// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class ChatOptionsScreen extends OptionsSubScreen {
    public ChatOptionsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("options.chat.title", "Chat Settings"));
    }

    /** The options this screen lists; read by reflection. */
    private static OptionInstance<?>[] options(Options options) {
        return new OptionInstance<?>[]{options.chatColors(), options.chatLinks(), options.chatOpacity(), options.textBackgroundOpacity(), options.chatScale(), options.chatDelay(), options.chatWidth()};
    }
}
