// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("options.videoTitle", "Video Settings"));
    }

    /** The options this screen lists; read by reflection. */
    private static OptionInstance<?>[] displayOptions(Options options) {
        return new OptionInstance<?>[]{options.framerateLimit(), options.enableVsync(), options.guiScale(), options.gamma()};
    }

    /** The options this screen lists; read by reflection. */
    private static OptionInstance<?>[] qualityOptions(Options options) {
        return new OptionInstance<?>[]{options.renderDistance(), options.simulationDistance(), options.biomeBlendRadius(), options.entityShadows(), options.cloudStatus(), options.mipmapLevels(), options.textureFiltering(), options.maxAnisotropyBit(), options.menuBackgroundBlurriness()};
    }

    /** The options this screen lists; read by reflection. */
    private static OptionInstance<?>[] preferenceOptions(Options options) {
        return new OptionInstance<?>[]{options.showAutosaveIndicator(), options.attackIndicator(), options.bobView()};
    }
}
