// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import java.net.URI;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.CommonLinks;

/** A notice with a "more info" link and a way back. */
public class NoticeWithLinkScreen extends Screen {
    private final Component message;
    private final URI uri;
    private final Runnable onClose;

    public NoticeWithLinkScreen(Component title, Component message, URI uri, Runnable onClose) {
        super(title);
        this.message = message;
        this.uri = uri;
        this.onClose = onClose;
    }

    public static Screen createWorldSymlinkWarningScreen(Runnable onClose) {
        return new NoticeWithLinkScreen(Component.translatable("symlink_warning.title.world"),
                Component.translatable("symlink_warning.message.world", CommonLinks.SYMLINK_HELP.toString()), CommonLinks.SYMLINK_HELP, onClose);
    }

    @Override
    protected void init() {
        MultiLineTextWidget text = new MultiLineTextWidget(message, font).setMaxWidth(width - 50).setCentered(true);
        text.setPosition((width - text.getWidth()) / 2, 60);
        addRenderableWidget(text);
        int y = Math.min(height - 30, 80 + text.getHeight() + 12);
        addRenderableWidget(Button.builder(Component.translatable("symlink_warning.more_info"), ConfirmLinkScreen.confirmLink(this, uri))
                .bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).bounds(width / 2 + 5, y, 150, 20).build());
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
