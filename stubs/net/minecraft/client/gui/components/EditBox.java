// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/** A one-line text field: a value, a cursor and a selection, edited by typing and keys. */
public class EditBox extends AbstractWidget {
    public static final int DEFAULT_TEXT_COLOR = 0xFFE0E0E0;
    private static final int DEFAULT_MAX_LENGTH = 32;

    private final Font font;
    private String value = "";
    private int maxLength = DEFAULT_MAX_LENGTH;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean isEditable = true;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textColorUneditable = 0xFF707070;
    @Nullable
    private String suggestion;
    @Nullable
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Component hint;

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(@Nullable Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String text) {
        if (!this.filter.test(text)) {
            return;
        }
        this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.moveCursorToEnd(false);
        this.setHighlightPos(this.cursorPos);
        this.onValueChange(this.value);
    }

    /** Replaces the selection with the text (filtered of disallowed characters, cut to the length limit). */
    public void insertText(String text) {
        int start = Math.min(this.cursorPos, this.highlightPos);
        int end = Math.max(this.cursorPos, this.highlightPos);
        int room = this.maxLength - this.value.length() - (start - end);
        if (room <= 0) {
            return;
        }
        String insert = filterText(text);
        if (insert.length() > room) {
            insert = insert.substring(0, room);
        }
        String next = new StringBuilder(this.value).replace(start, end, insert).toString();
        if (this.filter.test(next)) {
            this.value = next;
            this.setCursorPosition(start + insert.length());
            this.setHighlightPos(this.cursorPos);
            this.onValueChange(this.value);
        }
    }

    private static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        text.codePoints().forEach(codepoint -> {
            if (codepoint != 167 && codepoint >= 32 && codepoint != 127) {
                out.appendCodePoint(codepoint);
            }
        });
        return out.toString();
    }

    private void onValueChange(String text) {
        if (this.responder != null) {
            this.responder.accept(text);
        }
    }

    private void deleteText(int count, boolean words) {
        if (this.value.isEmpty()) {
            return;
        }
        if (this.highlightPos != this.cursorPos) {
            this.insertText("");
            return;
        }
        int target = words ? this.getWordPosition(count) : this.getCursorPos(count);
        int start = Math.min(target, this.cursorPos);
        int end = Math.max(target, this.cursorPos);
        if (start != end) {
            String next = new StringBuilder(this.value).delete(start, end).toString();
            if (this.filter.test(next)) {
                this.value = next;
                this.moveCursorTo(start, false);
            }
            this.onValueChange(this.value);
        }
    }

    public int getWordPosition(int count) {
        return this.getWordPosition(count, this.getCursorPosition());
    }

    private int getWordPosition(int count, int from) {
        int at = from;
        boolean back = count < 0;
        for (int i = 0; i < Math.abs(count); i++) {
            if (!back) {
                int length = this.value.length();
                at = this.value.indexOf(' ', at);
                if (at == -1) {
                    at = length;
                } else {
                    while (at < length && this.value.charAt(at) == ' ') {
                        at++;
                    }
                }
            } else {
                while (at > 0 && this.value.charAt(at - 1) == ' ') {
                    at--;
                }
                while (at > 0 && this.value.charAt(at - 1) != ' ') {
                    at--;
                }
            }
        }
        return at;
    }

    public void moveCursor(int offset, boolean select) {
        this.moveCursorTo(this.getCursorPos(offset), select);
    }

    private int getCursorPos(int offset) {
        int at = this.cursorPos;
        if (offset > 0) {
            for (int i = 0; i < offset && at < this.value.length(); i++) {
                at += Character.charCount(this.value.codePointAt(at));
            }
        } else {
            for (int i = 0; i < -offset && at > 0; i++) {
                at -= Character.charCount(this.value.codePointBefore(at));
            }
        }
        return at;
    }

    public void moveCursorTo(int position, boolean select) {
        this.setCursorPosition(position);
        if (!select) {
            this.setHighlightPos(this.cursorPos);
        }
        this.onValueChangeDisplay();
    }

    public void setCursorPosition(int position) {
        this.cursorPos = Math.clamp(position, 0, this.value.length());
        this.scrollTo(this.cursorPos);
    }

    public void moveCursorToStart(boolean select) {
        this.moveCursorTo(0, select);
    }

    public void moveCursorToEnd(boolean select) {
        this.moveCursorTo(this.value.length(), select);
    }

    public int getCursorPosition() {
        return this.cursorPos;
    }

    public void setHighlightPos(int position) {
        this.highlightPos = Math.clamp(position, 0, this.value.length());
        this.scrollTo(this.highlightPos);
    }

    private void onValueChangeDisplay() {
        this.displayPos = Math.min(this.displayPos, this.value.length());
        this.scrollTo(this.cursorPos);
    }

    /** Keeps the position inside the visible window of the value. */
    private void scrollTo(int position) {
        this.displayPos = Math.min(this.displayPos, this.value.length());
        int inner = this.getInnerWidth();
        String shown = this.font.plainSubstrByWidth(this.value.substring(this.displayPos), inner);
        int end = shown.length() + this.displayPos;
        if (position == this.displayPos) {
            this.displayPos -= this.font.plainSubstrByWidth(this.value, inner, true).length();
        }
        if (position > end) {
            this.displayPos += position - end;
        } else if (position <= this.displayPos) {
            this.displayPos -= this.displayPos - position;
        }
        this.displayPos = Math.clamp(this.displayPos, 0, this.value.length());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!this.isActive() || !this.isFocused()) {
            return false;
        }
        if (event.isSelectAll()) {
            this.moveCursorToEnd(false);
            this.setHighlightPos(0);
            return true;
        }
        boolean words = event.hasControlDownWithQuirk();
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (this.isEditable) {
                    this.deleteText(-1, words);
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (this.isEditable) {
                    this.deleteText(1, words);
                }
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                if (words) {
                    this.moveCursorTo(this.getWordPosition(1), event.hasShiftDown());
                } else {
                    this.moveCursor(1, event.hasShiftDown());
                }
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                if (words) {
                    this.moveCursorTo(this.getWordPosition(-1), event.hasShiftDown());
                } else {
                    this.moveCursor(-1, event.hasShiftDown());
                }
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                this.moveCursorToStart(event.hasShiftDown());
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                this.moveCursorToEnd(event.hasShiftDown());
                return true;
            }
            // Copy, paste and cut shortcuts also land here and return false; Minecraft's EditBox
            // handles them through the clipboard.
            default -> {
                return false;
            }
        }
    }

    public boolean canConsumeInput() {
        return this.isVisible() && this.isFocused() && this.isEditable();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!this.canConsumeInput()) {
            return false;
        }
        if (event.isAllowedChatCharacter()) {
            if (this.isEditable) {
                this.insertText(event.codepointAsString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int offset = (int) Math.floor(event.x()) - this.getX() - (this.bordered ? 4 : 0);
        String shown = this.font.plainSubstrByWidth(this.value.substring(this.displayPos), this.getInnerWidth());
        int at = this.font.plainSubstrByWidth(shown, Math.max(0, offset)).length() + this.displayPos;
        this.moveCursorTo(at, event.hasShiftDown());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!this.isVisible()) {
            return;
        }
        // Only the visible text, the hint and the suggestion are drawn; Minecraft's EditBox also
        // draws the border, the blinking cursor and the selection highlight.
        int color = this.isEditable ? this.textColor : this.textColorUneditable;
        int left = this.bordered ? this.getX() + 4 : this.getX();
        int top = this.bordered ? this.getY() + (this.height - 8) / 2 : this.getY();
        String shown = this.font.plainSubstrByWidth(this.value.substring(this.displayPos), this.getInnerWidth());
        if (!shown.isEmpty()) {
            graphics.text(this.font, shown, left, top, color);
        }
        if (this.hint != null && shown.isEmpty() && !this.isFocused()) {
            graphics.text(this.font, this.hint, left, top, color);
        }
        if (this.suggestion != null && this.cursorPos == this.value.length()) {
            graphics.text(this.font, this.suggestion, left + this.font.width(shown), top, 0xFF808080);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            this.value = this.value.substring(0, maxLength);
            this.onValueChange(this.value);
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextColorUneditable(int color) {
        this.textColorUneditable = color;
    }

    @Override
    public void setFocused(boolean focused) {
        if (this.canLoseFocus || focused) {
            super.setFocused(focused);
        }
    }

    public void setCanLoseFocus(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public int getInnerWidth() {
        return this.bordered ? this.width - 8 : this.width;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getScreenX(int position) {
        return position > this.value.length() ? this.getX()
            : this.getX() + (this.bordered ? 4 : 0) + this.font.width(this.value.substring(this.displayPos, Math.max(this.displayPos, position)));
    }
}
