// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class AccessibilityOptionsScreen extends OptionsSubScreen {
    public AccessibilityOptionsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("options.accessibility.title", "Accessibility Settings"));
    }

    /** The options this screen lists; read by reflection. */
    private static OptionInstance<?>[] options(Options options) {
        return new OptionInstance<?>[]{options.showSubtitles(), options.highContrast(), options.autoJump(), options.menuBackgroundBlurriness(), options.textBackgroundOpacity(), options.chatOpacity(), options.chatDelay(), options.bobView(), options.toggleCrouch(), options.toggleSprint(), options.screenEffectScale(), options.fovEffectScale(), options.damageTiltStrength(), options.hideLightningFlash(), options.darkMojangStudiosBackground(), options.hideSplashTexts()};
    }
}
