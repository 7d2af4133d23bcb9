// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import java.util.function.Supplier;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

import org.jetbrains.annotations.Nullable;

/** The options screen: FOV, then the buttons to each page of options. */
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
        int y = 32;
        // FOV steps by ten through its range (30 to 110), round to the start
        this.addRenderableWidget(Button.builder(Component.literal(this.options.fov() + ": " + this.options.fov().get()), button -> {
            int next = this.options.fov().get() + 10;
            this.options.fov().set(next > 110 ? 30 : next);
            button.setMessage(Component.literal(this.options.fov() + ": " + this.options.fov().get()));
        }).bounds(this.width / 2 - 155, y, 150, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatableWithFallback("options.online", "Online..."),
                button -> this.minecraft.gui.setScreen(new OnlineOptionsScreen(this, this.options)))
                .bounds(this.width / 2 + 5, y, 150, 20).build());
        y += 48;
        this.openScreenButton(y, 0, Component.translatableWithFallback("options.skinCustomisation", "Skin Customization..."), () -> new SkinCustomizationScreen(this, this.options));
        this.openScreenButton(y, 1, Component.translatableWithFallback("options.sounds", "Music & Sounds..."), () -> new SoundOptionsScreen(this, this.options));
        y += 24;
        this.openScreenButton(y, 0, Component.translatableWithFallback("options.video", "Video Settings..."), () -> new VideoSettingsScreen(this, this.options));
        this.openScreenButton(y, 1, Component.translatableWithFallback("options.controls", "Controls..."), () -> new ControlsScreen(this, this.options));
        y += 24;
        this.openScreenButton(y, 0, Component.translatableWithFallback("options.language", "Language..."),
                () -> new LanguageSelectScreen(this, this.options, this.minecraft.getLanguageManager()));
        this.openScreenButton(y, 1, Component.translatableWithFallback("options.chat", "Chat Settings..."), () -> new ChatOptionsScreen(this, this.options));
        y += 24;
        this.openScreenButton(y, 0, Component.translatableWithFallback("options.resourcepack", "Resource Packs..."),
                () -> new PackSelectionScreen(this.minecraft.getResourcePackRepository(), this::applyPacks,
                        this.minecraft.getResourcePackDirectory(), Component.translatableWithFallback("resourcePack.title", "Select Resource Packs")));
        this.openScreenButton(y, 1, Component.translatableWithFallback("options.accessibility", "Accessibility Settings..."),
                () -> new AccessibilityOptionsScreen(this, this.options));
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
    }

    private void openScreenButton(int y, int column, Component message, Supplier<Screen> screen) {
        this.addRenderableWidget(Button.builder(message, button -> this.minecraft.gui.setScreen(screen.get()))
                .bounds(this.width / 2 - 155 + column * 160, y, 150, 20).build());
    }

    private void applyPacks(PackRepository repository) {
        this.options.updateResourcePacks(repository);
        this.minecraft.gui.setScreen(this);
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
