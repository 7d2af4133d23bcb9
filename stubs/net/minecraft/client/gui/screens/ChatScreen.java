// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The chat input: a line at the bottom with command suggestions. Enter sends the line as a chat message, or
 * as a command when it starts with {@code /}; up and down walk through what was sent before.
 */
public class ChatScreen extends Screen {
    private static final int KEY_UP = 265;
    private static final int KEY_DOWN = 264;

    private String historyBuffer = "";
    private int historyPos = -1;
    protected EditBox input;
    protected String initial;
    protected boolean isDraft;
    private final boolean closeOnSubmit;
    CommandSuggestions commandSuggestions;

    public ChatScreen(String initial, boolean isDraft) {
        this(initial, isDraft, true);
    }

    public ChatScreen(String initial, boolean isDraft, boolean closeOnSubmit) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
        this.isDraft = isDraft;
        this.closeOnSubmit = closeOnSubmit;
    }

    @Override
    protected void init() {
        historyPos = minecraft.gui.hud.getChat().getRecentChat().size();
        input = new EditBox(minecraft.font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox"));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(initial);
        input.setResponder(this::onEdited);
        input.setCanLoseFocus(false);
        addWidget(input);
        commandSuggestions = new CommandSuggestions(minecraft, this, input, font, false, false, 1, 10, true, 0xD0000000);
        commandSuggestions.updateCommandInfo();
    }

    @Override
    protected void setInitialFocus() {
        setInitialFocus(input);
    }

    private void onEdited(String value) {
        commandSuggestions.setAllowSuggestions(!value.equals(initial));
        commandSuggestions.updateCommandInfo();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (commandSuggestions.keyPressed(event)) return true;
        if (super.keyPressed(event)) return true;
        if (event.isConfirmation()) {
            handleChatInput(input.getValue(), true);
            if (closeOnSubmit) {
                minecraft.gui.setScreen(null);
            } else {
                input.setValue("");
            }
            return true;
        }
        if (event.key() == KEY_UP) {
            moveInHistory(-1);
            return true;
        }
        if (event.key() == KEY_DOWN) {
            moveInHistory(1);
            return true;
        }
        // Page Up and Page Down reach this point and are not handled, whereas Minecraft's chat
        // screen uses them to scroll the chat log.
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling that the suggestions don't use goes on to Screen, whereas Minecraft's chat
        // screen scrolls the chat log with it.
        return commandSuggestions.mouseScrolled(Math.clamp(scrollY, -1.0, 1.0))
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (commandSuggestions.mouseClicked(event)) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    protected void insertText(String text, boolean overwrite) {
        if (overwrite) input.setValue(text);
        else input.insertText(text);
    }

    /** Steps through the lines sent before; past the newest is what was being typed. */
    public void moveInHistory(int step) {
        var recent = minecraft.gui.hud.getChat().getRecentChat();
        int target = Math.clamp(historyPos + step, 0, recent.size());
        if (target == historyPos) return;
        if (target == recent.size()) {
            historyPos = recent.size();
            input.setValue(historyBuffer);
        } else {
            if (historyPos == recent.size()) historyBuffer = input.getValue();
            input.setValue(recent.get(target));
            commandSuggestions.setAllowSuggestions(false);
            historyPos = target;
        }
    }

    /** Sends the line: a command when it starts with {@code /}, otherwise a chat message. */
    public void handleChatInput(String message, boolean addToRecentChat) {
        String text = normalizeChatMessage(message);
        if (text.isEmpty()) return;
        if (addToRecentChat) minecraft.gui.hud.getChat().addRecentChat(text);
        if (minecraft.player == null) return;
        if (text.startsWith("/")) {
            minecraft.player.connection.sendCommand(text.substring(1));
        } else {
            minecraft.player.connection.sendChat(text);
        }
    }

    public String normalizeChatMessage(String message) {
        String text = message.trim().replaceAll("\\s+", " ");
        return text.length() > 256 ? text.substring(0, 256) : text;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        minecraft.gui.hud.getChat().extractRenderState(graphics, font, minecraft.gui.tickCount(), mouseX, mouseY, true);
        graphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        input.extractRenderState(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        commandSuggestions.extractRenderState(graphics, mouseX, mouseY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
