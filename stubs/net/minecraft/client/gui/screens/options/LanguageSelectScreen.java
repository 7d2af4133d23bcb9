// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** The language page; the stand-in holds only its title and Done. */
public class LanguageSelectScreen extends OptionsSubScreen {
    public LanguageSelectScreen(@Nullable Screen lastScreen, Options options, LanguageManager languageManager) {
        // The language manager is ignored here; Minecraft uses it to list the languages.
        super(lastScreen, options, Component.translatableWithFallback("options.language.title", "Language"));
    }
}
