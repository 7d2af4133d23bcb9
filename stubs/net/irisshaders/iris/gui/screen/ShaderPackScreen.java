// Stand-in for Iris (another mod): only what Glazed Menu reaches by reflection.
package net.irisshaders.iris.gui.screen;

import java.io.IOException;
import java.util.List;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Iris's own screen: the packs in the folder, a shaders on/off switch, Apply and Done. */
public class ShaderPackScreen extends Screen {
    @Nullable
    private final Screen parent;
    @Nullable
    private String chosen;
    private boolean enabled;

    public ShaderPackScreen(@Nullable Screen parent) {
        super(Component.translatableWithFallback("options.iris.shaderPackSelection.title", "Shader Packs"));
        this.parent = parent;
        this.chosen = Iris.getIrisConfig().getShaderPackName().orElse(null);
        this.enabled = Iris.getIrisConfig().areShadersEnabled();
    }

    /**
     * Lists each pack as a plain button. Iris's own screen uses a scrolling list and has more
     * controls, such as opening the packs folder and the pack's options.
     */
    @Override
    protected void init() {
        List<String> packs;
        try {
            packs = Iris.getShaderpacksDirectoryManager().enumerate();
        } catch (IOException e) {
            packs = List.of();
        }
        int y = 32;
        for (String pack : packs) {
            this.addRenderableWidget(Button.builder(Component.literal(pack.equals(this.chosen) ? "> " + pack : pack), button -> {
                this.chosen = pack;
                this.rebuildWidgets();
            }).bounds(this.width / 2 - 100, y, 200, 20).build());
            y += 22;
        }
        this.addRenderableWidget(Button.builder(Component.literal("Shaders: " + (this.enabled ? "ON" : "OFF")), button -> {
            this.enabled = !this.enabled;
            this.rebuildWidgets();
        }).bounds(this.width / 2 - 154, this.height - 51, 150, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatableWithFallback("options.iris.apply", "Apply"), button -> this.apply())
                .bounds(this.width / 2 + 4, this.height - 51, 150, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
            this.apply();
            this.onClose();
        }).bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
    }

    private void apply() {
        if (this.chosen != null && !this.chosen.equals(Iris.getIrisConfig().getShaderPackName().orElse(null))) {
            Iris.clearShaderPackOptionQueue();
            Iris.getIrisConfig().setShaderPackName(this.chosen);
        }
        IrisApi.getInstance().getConfig().setShadersEnabledAndApply(this.enabled);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.parent);
    }
}
