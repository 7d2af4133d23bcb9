// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import java.util.function.Supplier;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

import org.jetbrains.annotations.Nullable;

/** The options screen: its title, the buttons to the pages Glazed Menu replaces, and Done. */
public class OptionsScreen extends Screen {
    @Nullable
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(@Nullable Screen lastScreen, Options options, boolean inCompactGame) {
        super(Component.translatableWithFallback("options.title", "Options"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // Only Controls, Language and Resource Packs are offered; the game's own options screen
        // also has a field-of-view slider and further page buttons, such as Video Settings and
        // Accessibility Settings.
        this.openScreenButton(32, Component.translatableWithFallback("options.controls", "Controls..."), () -> new ControlsScreen(this, this.options));
        this.openScreenButton(56, Component.translatableWithFallback("options.language", "Language..."),
                () -> new LanguageSelectScreen(this, this.options, this.minecraft.getLanguageManager()));
        this.openScreenButton(80, Component.translatableWithFallback("options.resourcepack", "Resource Packs..."),
                () -> new PackSelectionScreen(this.minecraft.getResourcePackRepository(), this::applyPacks,
                        this.minecraft.getResourcePackDirectory(), Component.translatableWithFallback("resourcePack.title", "Select Resource Packs")));
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
    }

    private void openScreenButton(int y, Component message, Supplier<Screen> screen) {
        this.addRenderableWidget(Button.builder(message, button -> this.minecraft.gui.setScreen(screen.get()))
                .bounds(this.width / 2 - 100, y, 200, 20).build());
    }

    private void applyPacks(PackRepository repository) {
        this.options.updateResourcePacks(repository);
        this.minecraft.gui.setScreen(this);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
    }

    @Override
    public void removed() {
        this.options.save();
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.lastScreen);
    }
}
