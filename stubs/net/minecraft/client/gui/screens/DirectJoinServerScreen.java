// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Direct connect: one address box (starting at the last address used), Join Server and Cancel. Join writes the
 * address into the server entry and answers the callback with true; the address is kept as {@code lastMpIp}.
 */
public class DirectJoinServerScreen extends Screen {
    private static final Component ENTER_IP_LABEL = Component.translatable("manageServer.enterIp");

    private final BooleanConsumer callback;
    private final ServerData serverData;
    private EditBox ipEdit;
    private Button selectButton;
    private String ip;

    /**
     * The lastScreen argument is dropped in this stub, while the game's screen keeps it in a
     * field.
     */
    public DirectJoinServerScreen(Screen lastScreen, BooleanConsumer callback, ServerData serverData) {
        super(Component.translatable("selectServer.direct"));
        this.callback = callback;
        this.serverData = serverData;
    }

    @Override
    protected void init() {
        if (ip == null) ip = minecraft.options.lastMpIp;
        ipEdit = new EditBox(font, width / 2 - 100, 116, 200, 20, ENTER_IP_LABEL);
        ipEdit.setMaxLength(128);
        ipEdit.setValue(ip);
        ipEdit.setResponder(value -> {
            ip = value;
            updateSelectButtonStatus();
        });
        addWidget(ipEdit);
        selectButton = addRenderableWidget(Button.builder(Component.translatable("selectServer.select"), button -> onSelect())
                .bounds(width / 2 - 100, height / 4 + 96 + 12, 200, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> callback.accept(false))
                .bounds(width / 2 - 100, height / 4 + 120 + 12, 200, 20).build());
        updateSelectButtonStatus();
    }

    @Override
    protected void setInitialFocus() {
        setInitialFocus(ipEdit);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (selectButton.active && getFocused() == ipEdit && event.isConfirmation()) {
            onSelect();
            return true;
        }
        return super.keyPressed(event);
    }

    private void onSelect() {
        serverData.ip = ipEdit.getValue();
        callback.accept(true);
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }

    @Override
    public void removed() {
        if (ipEdit == null) return;
        minecraft.options.lastMpIp = ipEdit.getValue();
        minecraft.options.save();
    }

    private void updateSelectButtonStatus() {
        if (selectButton != null) selectButton.active = ServerAddress.isValidAddress(ipEdit.getValue());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
        graphics.text(font, ENTER_IP_LABEL, width / 2 - 100 + 1, 100, 0xFFA0A0A0);
        ipEdit.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
