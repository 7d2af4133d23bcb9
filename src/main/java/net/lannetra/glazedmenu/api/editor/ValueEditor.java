package net.lannetra.glazedmenu.api.editor;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * One value's editor, built by a {@link Factory}.
 */
public interface ValueEditor {
    /**
     * The widget the editor is shown with.
     */
    AbstractWidget widget();

    /**
     * Brings the editor up to date with its slot.
     */
    void refresh();

    /**
     * Toggles the widget's {@link AbstractWidget#active interactivity}.
     */
    default void setActive(boolean active) {
        // Writes the field of the widget returned by widget(); an inactive widget ignores input.
        widget().active = active;
    }

    /**
     * Builds an editor over the slot.
     */
    @FunctionalInterface
    interface Factory<T> {
        /**
         * The widget is built to this width and height.
         */
        ValueEditor create(EditSlot<T> slot, int width, int height);
    }
}
