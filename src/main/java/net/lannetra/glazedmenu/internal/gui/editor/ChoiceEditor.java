/*
 * Edits an enum setting with a single button. Each press moves the slot to the next constant of
 * the type, going from the last back to the first, and then relabels the button with that
 * constant's name.
 */
package net.lannetra.glazedmenu.internal.gui.editor;

import java.util.List;

import net.lannetra.glazedmenu.api.config.type.EnumType;
import net.lannetra.glazedmenu.api.editor.EditSlot;
import net.lannetra.glazedmenu.api.editor.ValueEditor;
import net.lannetra.glazedmenu.internal.style.FlatButton;

/**
 * A button for an {@link EnumType} showing the constant's name; each click picks the next
 * constant, wrapping around.
 */
public final class ChoiceEditor<E extends Enum<E>> implements ValueEditor {
    private final EditSlot<E> slot;
    private final EnumType<E> type;
    private final FlatButton button;

    public ChoiceEditor(EditSlot<E> slot, EnumType<E> type, int width, int height) {
        this.slot = slot;
        this.type = type;
        this.button = new FlatButton(width, height, type.nameOf(slot.get()), pressed -> next());
    }

    private void next() {
        List<E> constants = this.type.constants();
        // indexOf gives -1 when the current value is not among the constants, so that press lands
        // on the first one. With three constants, index 2 wraps to (2 + 1) % 3 = 0.
        this.slot.set(constants.get((constants.indexOf(this.slot.get()) + 1) % constants.size()));
        refresh();
    }

    @Override
    public FlatButton widget() {
        return this.button;
    }

    @Override
    public void refresh() {
        this.button.setMessage(this.type.nameOf(this.slot.get()));
    }
}
