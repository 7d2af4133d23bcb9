// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * The add / edit server form: name and address boxes, the resource-pack setting, Done and Cancel.
 * Done writes the boxes into the server entry and answers the callback with true; Cancel answers false.
 */
public class ManageServerScreen extends Screen {
    private static final Component NAME_LABEL = Component.translatable("manageServer.enterName");
    private static final Component IP_LABEL = Component.translatable("manageServer.enterIp");
    private static final Component RESOURCE_PACK_LABEL = Component.translatable("manageServer.resourcePack");

    private final BooleanConsumer callback;
    private final ServerData serverData;
    private EditBox nameEdit;
    private EditBox ipEdit;
    private Button addButton;
    /** What the boxes hold, kept across a re-layout. */
    private String name;
    private String ip;

    /**
     * The lastScreen argument is dropped in this stub, while the game's screen keeps it in a
     * field.
     */
    public ManageServerScreen(Screen lastScreen, Component title, BooleanConsumer callback, ServerData serverData) {
        super(title);
        this.callback = callback;
        this.serverData = serverData;
        this.name = serverData.name;
        this.ip = serverData.ip;
    }

    @Override
    protected void init() {
        nameEdit = new EditBox(font, width / 2 - 100, 66, 200, 20, NAME_LABEL);
        nameEdit.setValue(name);
        nameEdit.setResponder(value -> {
            name = value;
            updateAddButtonStatus();
        });
        addWidget(nameEdit);

        ipEdit = new EditBox(font, width / 2 - 100, 106, 200, 20, IP_LABEL);
        ipEdit.setMaxLength(128);
        ipEdit.setValue(ip);
        ipEdit.setResponder(value -> {
            ip = value;
            updateAddButtonStatus();
        });
        addWidget(ipEdit);

        addRenderableWidget(CycleButton.builder(ServerData.ServerPackStatus::getName, serverData.getResourcePackStatus())
                .withValues(ServerData.ServerPackStatus.values())
                .create(width / 2 - 100, height / 4 + 72, 200, 20, RESOURCE_PACK_LABEL,
                        (button, status) -> serverData.setResourcePackStatus(status)));
        addButton = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onAdd())
                .bounds(width / 2 - 100, height / 4 + 96 + 18, 200, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> callback.accept(false))
                .bounds(width / 2 - 100, height / 4 + 120 + 18, 200, 20).build());
        updateAddButtonStatus();
    }

    @Override
    protected void setInitialFocus() {
        setInitialFocus(nameEdit);
    }

    private void onAdd() {
        serverData.name = nameEdit.getValue();
        serverData.ip = ipEdit.getValue();
        callback.accept(true);
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }

    /** Done is on only for a valid address and a name. */
    private void updateAddButtonStatus() {
        if (addButton != null) {
            addButton.active = ServerAddress.isValidAddress(ipEdit.getValue()) && !nameEdit.getValue().isEmpty();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 17, 0xFFFFFFFF);
        graphics.text(font, NAME_LABEL, width / 2 - 100 + 1, 53, 0xFFA0A0A0);
        graphics.text(font, IP_LABEL, width / 2 - 100 + 1, 94, 0xFFA0A0A0);
        nameEdit.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ipEdit.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
