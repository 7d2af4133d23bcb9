package net.lannetra.glazedmenu.internal.gui.editor;

import net.lannetra.glazedmenu.api.config.type.ValidationResult;
import net.lannetra.glazedmenu.api.editor.EditSlot;
import net.lannetra.glazedmenu.api.editor.ValueEditor;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.minecraft.client.Minecraft;

/**
 * Single-line text editor for a slot; raw text in, parsed value out, so the editor
 * always reflects the model's current value.
 *
 * <p>The edited widget is a {@link StyledEditBox}; an invalid value shows its text and
 * outline in the theme's error color.
 */
public class TextEditor<T> implements ValueEditor {
    protected final EditSlot<T> slot;
    protected final StyledEditBox box;
    /** Guards {@code onEdited} against the refresh's own value write. */
    private boolean updating;

    public TextEditor(EditSlot<T> slot, int width, int height) {
        this.slot = slot;
        this.box = createBox(width, height);
        // Raise the box's limit to 32767 characters; the default 32-character limit would
        // otherwise reject long values such as paths and URLs.
        this.box.setMaxLength(Short.MAX_VALUE);
        // Filled before the responder is attached, so the initial text is not parsed back into the
        // slot.
        refresh();
        this.box.setResponder(this::onEdited);
    }

    /** The box this editor drives, created with the field's name as its label.
     * Overridable to style the box differently. */
    protected StyledEditBox createBox(int width, int height) {
        return new StyledEditBox(Minecraft.getInstance().font, width, height, this.slot.name());
    }

    /** Parse on every edit; on a valid parse commit it to the slot, on failure attach
     * the error to the slot so the form shows it. Suppressed while {@link #refresh()}
     * writes the model value into the widget. */
    private void onEdited(String text) {
        if (this.updating) return;
        ValidationResult<T> result = slot.type().parse(text);
        if (result.isOk()) {
            slot.set(result.value());
        } else {
            // A failed parse must carry a message; one without it throws here.
            slot.setInvalid(result.message().orElseThrow());
        }
        // Recolored after every edit, valid or not, so a fixed value clears the error color at
        // once.
        updateColor();
    }

    /** Show the box's text and outline in the theme's error color while the form holds
     * an error for this slot, normal otherwise. */
    private void updateColor() {
        boolean invalid = this.slot.error().isPresent();
        this.box.setTextColor(invalid ? ConfigStyle.colors().error() : ConfigStyle.colors().text());
        this.box.setInvalid(invalid);
    }

    @Override public StyledEditBox widget() {
        return this.box;
    }

    @Override public void refresh() {
        this.updating = true;
        String text = this.slot.type().format(this.slot.get());
        // Rewritten only when the model's formatted text differs, so a refresh after the user's
        // own valid edit leaves their text and cursor alone.
        if (!text.equals(this.box.getValue())) {
            this.box.setValue(text);
            // A replaced value is shown from its start, which matters for long values wider than
            // the box.
            this.box.moveCursorToStart(false);
        }
        this.updating = false;
        // Runs after the guard is cleared and even when the text is unchanged, so the color
        // follows the slot's error state.
        updateColor();
    }

    @Override public void setActive(boolean active) {
        this.box.active = active;
        // Both are set, so an inactive box is neither focused for input nor editable.
        this.box.setEditable(active);
    }
}
