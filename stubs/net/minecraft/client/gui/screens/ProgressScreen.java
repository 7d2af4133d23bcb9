// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A long task's header, stage and percentage; closes itself when the task stops, if asked to. */
public class ProgressScreen extends Screen {
    @Nullable
    private Component header;
    @Nullable
    private Component stage;
    private int progress;
    private boolean stop;
    private final boolean clearScreenAfterStop;

    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.empty());
        this.clearScreenAfterStop = clearScreenAfterStop;
    }

    public void progressStartNoAbort(Component header) {
        progressStart(header);
    }

    public void progressStart(Component header) {
        this.header = header;
        progressStage(Component.translatable("menu.working"));
    }

    public void progressStage(Component stage) {
        this.stage = stage;
        progressStagePercentage(0);
    }

    public void progressStagePercentage(int progress) {
        this.progress = progress;
    }

    public void stop() {
        stop = true;
    }

    @Override
    public void tick() {
        if (stop && clearScreenAfterStop && minecraft.gui.screen() == this) minecraft.gui.setScreen(null);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (header != null) graphics.centeredText(font, header, width / 2, 70, 0xFFFFFFFF);
        if (stage != null && progress != 0) {
            graphics.centeredText(font, Component.empty().append(stage).append(" " + progress + "%"), width / 2, 90, 0xFFFFFFFF);
        } else if (stage != null) {
            graphics.centeredText(font, stage, width / 2, 90, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
