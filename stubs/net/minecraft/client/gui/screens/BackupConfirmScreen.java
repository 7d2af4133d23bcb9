// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Offers a backup before a world is changed: back up and go on, go on without one, or cancel. */
public class BackupConfirmScreen extends Screen {
    private final Runnable onCancel;
    protected final Listener onProceed;
    private final Component description;
    private final boolean promptForCacheErase;
    private final Component confirmation;
    private Checkbox eraseCache;

    public BackupConfirmScreen(Runnable onCancel, Listener onProceed, Component title, Component description, boolean promptForCacheErase) {
        this(onCancel, onProceed, title, description, Component.translatable("selectWorld.backupJoinSkipButton"), promptForCacheErase);
    }

    public BackupConfirmScreen(Runnable onCancel, Listener onProceed, Component title, Component description, Component confirmation,
                               boolean promptForCacheErase) {
        super(title);
        this.onCancel = onCancel;
        this.onProceed = onProceed;
        this.description = description;
        this.promptForCacheErase = promptForCacheErase;
        this.confirmation = confirmation;
    }

    @Override
    protected void init() {
        MultiLineTextWidget text = new MultiLineTextWidget(description, font).setMaxWidth(width - 50).setCentered(true);
        text.setPosition((width - text.getWidth()) / 2, 70);
        addRenderableWidget(text);
        int y = Math.min(height - 54, 90 + text.getHeight() + 8);
        boolean erase = eraseCache != null && eraseCache.selected();
        eraseCache = Checkbox.builder(Component.translatable("selectWorld.backupEraseCache"), font).pos(width / 2 - 155 + 80, y).selected(erase).build();
        if (promptForCacheErase) addRenderableWidget(eraseCache);
        y += 24;
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.backupJoinConfirmButton"),
                button -> onProceed.proceed(true, eraseCache.selected())).bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(confirmation,
                button -> onProceed.proceed(false, eraseCache.selected())).bounds(width / 2 + 5, y, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onCancel.run())
                .bounds(width / 2 - 155 + 80, y + 24, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 50, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape()) {
            onCancel.run();
            return true;
        }
        return super.keyPressed(event);
    }

    public interface Listener {
        void proceed(boolean backup, boolean eraseCache);
    }
}
