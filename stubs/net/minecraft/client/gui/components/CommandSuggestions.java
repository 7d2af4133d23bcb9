// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import standin.loader.ClientCommands;

/**
 * Completion for a command typed into an edit box: the names of the client command tree that fit the word
 * being typed, in a list over the box; when nothing fits, the usage of the command reached so far.
 */
public class CommandSuggestions {
    private static final int LINE_HEIGHT = 12;
    private final Screen screen;
    final EditBox input;
    final Font font;
    private final boolean commandsOnly;
    final int lineStartOffset;
    final int suggestionLineLimit;
    final boolean anchorToBottom;
    final int fillColor;
    private final List<FormattedCharSequence> commandUsage = new ArrayList<>();
    private int commandUsagePosition;
    private int commandUsageWidth;
    @Nullable
    private SuggestionsList suggestions;
    private List<String> pending = List.of();
    private int pendingStart;
    private boolean allowSuggestions;
    private boolean keepSuggestions;

    /**
     * The minecraft and onlyShowIfCursorPastError arguments are ignored in this stub.
     */
    public CommandSuggestions(Minecraft minecraft, Screen screen, EditBox input, Font font, boolean commandsOnly,
                              boolean onlyShowIfCursorPastError, int lineStartOffset, int suggestionLineLimit,
                              boolean anchorToBottom, int fillColor) {
        this.screen = screen;
        this.input = input;
        this.font = font;
        this.commandsOnly = commandsOnly;
        this.lineStartOffset = lineStartOffset;
        this.suggestionLineLimit = suggestionLineLimit;
        this.anchorToBottom = anchorToBottom;
        this.fillColor = fillColor;
    }

    public void setAllowSuggestions(boolean allowSuggestions) {
        this.allowSuggestions = allowSuggestions;
        if (!allowSuggestions) {
            this.suggestions = null;
        }
    }

    public void hide() {
        this.suggestions = null;
    }

    /** Re-reads the box: finds what fits the word under the cursor, and the usage when nothing does. */
    public void updateCommandInfo() {
        String text = this.input.getValue();
        if (!this.keepSuggestions) {
            this.suggestions = null;
        }
        this.commandUsage.clear();
        this.pending = List.of();
        boolean command = text.startsWith("/");
        if (!command && this.commandsOnly) {
            command = true;
            text = "/" + text;
        }
        // Names come only from the ClientCommands dispatcher tree, walked word by word and
        // computed at once on each call, with an argument node taking any word and shown only as
        // "<name>" usage; Minecraft's CommandSuggestions parses the text with Brigadier and
        // gathers suggestions asynchronously, including values offered by argument types.
        int cursor = this.input.getCursorPosition() + (text.length() - this.input.getValue().length());
        if (!command || cursor < 1) {
            return;
        }
        String typed = text.substring(1, Math.min(cursor, text.length()));
        CommandNode<?> node = ClientCommands.dispatcher().getRoot();
        int wordStart = 0;
        int space;
        while ((space = typed.indexOf(' ', wordStart)) != -1) {
            String word = typed.substring(wordStart, space);
            CommandNode<?> next = node.getChild(word);
            if (next == null) {
                for (CommandNode<?> child : node.getChildren()) {
                    if (child instanceof ArgumentCommandNode<?, ?>) {
                        next = child;
                        break;
                    }
                }
            }
            if (next == null) {
                return;
            }
            node = next;
            wordStart = space + 1;
        }
        String partial = typed.substring(wordStart);
        List<String> fits = new ArrayList<>();
        List<String> usage = new ArrayList<>();
        for (CommandNode<?> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<?, ?>) {
                usage.add("<" + child.getName() + ">");
            } else if (child.getName().startsWith(partial) && !child.getName().equals(partial)) {
                fits.add(child.getName());
            } else {
                usage.add(child.getName());
            }
        }
        this.pending = fits;
        this.pendingStart = 1 + wordStart;
        if (!fits.isEmpty() && this.allowSuggestions) {
            this.showSuggestions(false);
        } else if (!usage.isEmpty() && partial.isEmpty()) {
            String line = String.join(" | ", usage);
            this.commandUsage.add(FormattedCharSequence.forward(line, Style.EMPTY));
            this.commandUsageWidth = this.font.width(line);
            this.commandUsagePosition = Math.clamp(this.input.getScreenX(this.pendingStart - (text.length() - this.input.getValue().length())),
                0, this.input.getScreenX(0) + this.input.getInnerWidth() - this.commandUsageWidth);
        }
    }

    /**
     * immediateNarration is ignored here; Minecraft uses it to narrate the list as soon as it
     * opens.
     */
    public void showSuggestions(boolean immediateNarration) {
        if (this.pending.isEmpty()) {
            return;
        }
        int widest = 0;
        for (String each : this.pending) {
            widest = Math.max(widest, this.font.width(each));
        }
        int offset = this.input.getValue().startsWith("/") || !this.commandsOnly ? 0 : 1;
        int x = Math.clamp(this.input.getScreenX(this.pendingStart - offset), 0, this.screen.width - widest);
        int rows = Math.min(this.pending.size(), this.suggestionLineLimit);
        int y = this.anchorToBottom ? this.screen.height - 12 - rows * LINE_HEIGHT : 72 + this.lineStartOffset;
        this.suggestions = new SuggestionsList(x, y, widest, this.pending, this.pendingStart - offset);
    }

    public boolean keyPressed(KeyEvent event) {
        if (this.suggestions != null && this.suggestions.keyPressed(event)) {
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_TAB && this.allowSuggestions && !this.pending.isEmpty()) {
            this.showSuggestions(true);
            if (this.suggestions != null) {
                this.suggestions.cycle(event.hasShiftDown() ? -1 : 1);
                this.suggestions.useSuggestion();
            }
            return true;
        }
        return false;
    }

    public boolean mouseScrolled(double scroll) {
        return this.suggestions != null && this.suggestions.mouseScrolled(Math.clamp(scroll, -1.0, 1.0));
    }

    public boolean mouseClicked(MouseButtonEvent event) {
        return this.suggestions != null && this.suggestions.mouseClicked((int) event.x(), (int) event.y());
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (this.suggestions != null) {
            this.suggestions.extractRenderState(graphics, mouseX, mouseY);
            return;
        }
        // Usage is drawn as one plain grey line over the fill colour, with no error messages;
        // Minecraft's CommandSuggestions also shows parse errors and colours the usage.
        int y = this.anchorToBottom ? this.screen.height - 14 - LINE_HEIGHT * this.commandUsage.size() : 72 + this.lineStartOffset;
        for (FormattedCharSequence line : this.commandUsage) {
            graphics.fill(this.commandUsagePosition - 1, y, this.commandUsagePosition + this.commandUsageWidth + 1, y + LINE_HEIGHT, this.fillColor);
            graphics.text(this.font, line, this.commandUsagePosition, y + 2, 0xFFAAAAAA);
            y += LINE_HEIGHT;
        }
    }

    /** The open list of names: scrolls, highlights one, and writes the chosen one into the box. */
    public class SuggestionsList {
        private final Rect2i rect;
        private final List<String> names;
        private final int replaceFrom;
        private int offset;
        private int current;

        SuggestionsList(int x, int y, int width, List<String> names, int replaceFrom) {
            this.rect = new Rect2i(x - 1, y, width + 1, Math.min(names.size(), CommandSuggestions.this.suggestionLineLimit) * LINE_HEIGHT);
            this.names = List.copyOf(names);
            this.replaceFrom = replaceFrom;
        }

        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            int rows = Math.min(this.names.size(), CommandSuggestions.this.suggestionLineLimit);
            for (int row = 0; row < rows; row++) {
                int index = row + this.offset;
                String name = this.names.get(index);
                int top = this.rect.getY() + LINE_HEIGHT * row;
                graphics.fill(this.rect.getX(), top, this.rect.getX() + this.rect.getWidth(), top + LINE_HEIGHT, CommandSuggestions.this.fillColor);
                graphics.text(CommandSuggestions.this.font, name, this.rect.getX() + 1, top + 2, index == this.current ? 0xFFFFFF00 : 0xFFAAAAAA);
            }
        }

        public boolean mouseClicked(int x, int y) {
            if (!this.rect.contains(x, y)) {
                return false;
            }
            int row = (y - this.rect.getY()) / LINE_HEIGHT + this.offset;
            if (row >= 0 && row < this.names.size()) {
                this.select(row);
                this.useSuggestion();
            }
            return true;
        }

        public boolean mouseScrolled(double amount) {
            int rows = Math.min(this.names.size(), CommandSuggestions.this.suggestionLineLimit);
            this.offset = Math.clamp((int) (this.offset - amount), 0, Math.max(this.names.size() - rows, 0));
            return true;
        }

        public boolean keyPressed(KeyEvent event) {
            switch (event.key()) {
                case GLFW.GLFW_KEY_UP -> {
                    this.cycle(-1);
                    return true;
                }
                case GLFW.GLFW_KEY_DOWN -> {
                    this.cycle(1);
                    return true;
                }
                case GLFW.GLFW_KEY_TAB -> {
                    this.cycle(event.hasShiftDown() ? -1 : 1);
                    this.useSuggestion();
                    return true;
                }
                case GLFW.GLFW_KEY_ESCAPE -> {
                    CommandSuggestions.this.hide();
                    return true;
                }
                default -> {
                    return false;
                }
            }
        }

        public void cycle(int step) {
            this.select(Math.floorMod(this.current + step, this.names.size()));
        }

        public void select(int index) {
            this.current = index;
            int rows = Math.min(this.names.size(), CommandSuggestions.this.suggestionLineLimit);
            if (this.current < this.offset) {
                this.offset = this.current;
            } else if (this.current >= this.offset + rows) {
                this.offset = this.current - rows + 1;
            }
        }

        /** Replaces the word being typed with the highlighted name. */
        public void useSuggestion() {
            EditBox box = CommandSuggestions.this.input;
            String value = box.getValue();
            int from = Math.min(this.replaceFrom, value.length());
            int end = value.indexOf(' ', from);
            if (end == -1) {
                end = value.length();
            }
            CommandSuggestions.this.keepSuggestions = true;
            box.setValue(value.substring(0, from) + this.names.get(this.current) + value.substring(end));
            box.moveCursorTo(from + this.names.get(this.current).length(), false);
            CommandSuggestions.this.keepSuggestions = false;
        }
    }
}
