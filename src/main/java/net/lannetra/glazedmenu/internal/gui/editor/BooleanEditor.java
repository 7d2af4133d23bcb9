package net.lannetra.glazedmenu.internal.gui.editor;

import net.lannetra.glazedmenu.api.editor.EditSlot;
import net.lannetra.glazedmenu.api.editor.ValueEditor;
import net.lannetra.glazedmenu.internal.style.ToggleSwitch;

/**
 * The {@link #widget() widget} is the theme's {@link ToggleSwitch}; its click flips the
 * slot. Boolean fields have no invalid state, so {@link #refresh} has nothing to track.
 */
public final class BooleanEditor implements ValueEditor {
    private final ToggleSwitch toggle;

    public BooleanEditor(EditSlot<Boolean> slot, int width, int height) {
        // The pressed argument is ignored; each click writes the negation of the slot's current
        // value, so the switch always follows the model.
        this.toggle = new ToggleSwitch(width, height, slot::get, pressed -> slot.set(!slot.get()));
    }

    @Override public ToggleSwitch widget() {
        return this.toggle;
    }

    @Override public void refresh() {
    }
}
