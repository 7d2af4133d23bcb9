// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** A notice with a "more info" link; the stand-in holds only its title and Back. */
public class NoticeWithLinkScreen extends Screen {
    private final Runnable onClose;

    private NoticeWithLinkScreen(Component title, Runnable onClose) {
        super(title);
        this.onClose = onClose;
    }

    public static Screen createWorldSymlinkWarningScreen(Runnable onClose) {
        return new NoticeWithLinkScreen(Component.translatable("symlink_warning.title.world"), onClose);
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 40, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        onClose.run();
    }
}
