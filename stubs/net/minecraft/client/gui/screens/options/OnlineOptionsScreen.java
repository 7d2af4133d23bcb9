// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class OnlineOptionsScreen extends OptionsSubScreen {
    public OnlineOptionsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("options.online.title", "Online Options"));
    }

    /**
     * Runs {@code onEnabled} once the friends list may be used. Vanilla first asks to turn the list on when it
     * is off; the stand-in has no such switch, so the list is always on and {@code onEnabled} runs at once.
     */
    public static void confirmFriendsListEnabled(Minecraft minecraft, Runnable onEnabled, @Nullable Screen parent) {
        onEnabled.run();
    }
}
