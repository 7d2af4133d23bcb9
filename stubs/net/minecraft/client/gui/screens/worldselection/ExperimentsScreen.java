// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

/** Turns the experimental feature packs on or off for a world being made; Done hands back the packs in use. */
public class ExperimentsScreen extends Screen {
    private final Screen parent;
    private final List<String> enabled;
    private final Consumer<List<String>> output;
    private final Map<String, Boolean> chosen = new LinkedHashMap<>();

    public ExperimentsScreen(Screen parent, List<String> enabled, Consumer<List<String>> output) {
        super(Component.translatable("selectWorld.experiments"));
        this.parent = parent;
        this.enabled = List.copyOf(enabled);
        this.output = output;
        for (String pack : LevelSummary.EXPERIMENTAL_PACKS) chosen.put(pack, enabled.contains(pack));
    }

    @Override
    protected void init() {
        int y = 40;
        for (String pack : LevelSummary.EXPERIMENTAL_PACKS) {
            addRenderableWidget(CycleButton.onOffBuilder(chosen.get(pack)).create(width / 2 - 105, y, 210, 20,
                    Component.translatable("dataPack." + pack + ".name"), (button, value) -> chosen.put(pack, value)));
            y += 24;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
            List<String> packs = new ArrayList<>();
            for (String pack : enabled) if (!LevelSummary.EXPERIMENTAL_PACKS.contains(pack)) packs.add(pack);
            chosen.forEach((pack, on) -> {
                if (on) packs.add(pack);
            });
            output.accept(packs);
            minecraft.gui.setScreen(parent);
        }).bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 16, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
