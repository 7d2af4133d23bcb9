// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import java.util.Map;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** The languages as buttons: press one to pick it, Done to switch to it. */
public class LanguageSelectScreen extends OptionsSubScreen {
    final LanguageManager languageManager;
    private String chosen;

    public LanguageSelectScreen(@Nullable Screen lastScreen, Options options, LanguageManager languageManager) {
        super(lastScreen, options, Component.translatableWithFallback("options.language.title", "Language"));
        this.languageManager = languageManager;
        this.chosen = languageManager.getSelected();
    }

    @Override
    protected void init() {
        int y = 32;
        for (Map.Entry<String, LanguageInfo> entry : this.languageManager.getLanguages().entrySet()) {
            String code = entry.getKey();
            Component name = entry.getValue().toComponent();
            this.addRenderableWidget(Button.builder(code.equals(this.chosen) ? Component.literal("> ").append(name) : name, button -> {
                this.chosen = code;
                this.rebuildWidgets();
            }).bounds(this.width / 2 - 100, y, 200, 20).build());
            y += 22;
        }
        this.addRenderableWidget(Button.builder(Component.translatableWithFallback("options.font", "Font Settings..."),
                button -> this.minecraft.gui.setScreen(new FontOptionsScreen(this, this.options)))
                .bounds(this.width / 2 - 155, this.height - 27, 150, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onDone())
                .bounds(this.width / 2 + 5, this.height - 27, 150, 20).build());
    }

    private void onDone() {
        if (!this.chosen.equals(this.languageManager.getSelected()) && this.languageManager.getLanguage(this.chosen) != null) {
            this.languageManager.setSelected(this.chosen);
            this.options.languageCode = this.chosen;
            this.minecraft.reloadResourcePacks();
        }
        this.minecraft.gui.setScreen(this.lastScreen);
    }
}
