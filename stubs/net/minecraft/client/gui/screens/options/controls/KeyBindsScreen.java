// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Every key bind as a button: press one, then the key (or mouse button) to bind it to; Escape unbinds. */
public class KeyBindsScreen extends OptionsSubScreen {
    @Nullable
    public KeyMapping selectedKey;

    public KeyBindsScreen(@Nullable Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatableWithFallback("controls.keybinds.title", "Key Binds"));
    }

    @Override
    protected void addOptions() {
        int y = 32;
        for (KeyMapping mapping : this.options.keyMappings) {
            boolean selected = mapping == this.selectedKey;
            Component key = selected ? Component.literal("> ").append(mapping.getTranslatedKeyMessage()).append(" <")
                    : mapping.getTranslatedKeyMessage();
            this.addRenderableWidget(Button.builder(Component.translatable(mapping.getName()).append(": ").append(key), button -> {
                this.selectedKey = mapping;
                this.rebuildWidgets();
            }).bounds(this.width / 2 - 155, y, 230, 20).build());
            Button reset = Button.builder(Component.translatableWithFallback("controls.reset", "Reset"), button -> {
                this.options.setKey(mapping, mapping.getDefaultKey());
                KeyMapping.resetMapping();
                this.rebuildWidgets();
            }).bounds(this.width / 2 + 80, y, 75, 20).build();
            reset.active = !mapping.isDefault();
            this.addRenderableWidget(reset);
            y += 22;
        }
        this.addRenderableWidget(Button.builder(Component.translatableWithFallback("controls.resetAll", "Reset Keys"), button -> {
            for (KeyMapping mapping : this.options.keyMappings) this.options.setKey(mapping, mapping.getDefaultKey());
            KeyMapping.resetMapping();
            this.rebuildWidgets();
        }).bounds(this.width / 2 - 155, this.height - 51, 150, 20).build());
    }

    private void bind(InputConstants.Key key) {
        if (this.selectedKey == null) return;
        this.options.setKey(this.selectedKey, key);
        this.selectedKey = null;
        KeyMapping.resetMapping();
        this.rebuildWidgets();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (this.selectedKey != null) {
            this.bind(InputConstants.Type.MOUSE.getOrCreate(event.button()));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (this.selectedKey != null) {
            this.bind(event.isEscape() ? InputConstants.UNKNOWN : InputConstants.getKey(event));
            return true;
        }
        return super.keyPressed(event);
    }
}
