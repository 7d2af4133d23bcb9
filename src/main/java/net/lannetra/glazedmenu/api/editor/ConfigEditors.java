package net.lannetra.glazedmenu.api.editor;

import net.lannetra.glazedmenu.api.config.type.BooleanType;
import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.lannetra.glazedmenu.api.config.type.EnumType;
import net.lannetra.glazedmenu.api.config.type.NumberType;
import net.lannetra.glazedmenu.internal.gui.editor.BooleanEditor;
import net.lannetra.glazedmenu.internal.gui.editor.ChoiceEditor;
import net.lannetra.glazedmenu.internal.gui.editor.SliderEditor;
import net.lannetra.glazedmenu.internal.gui.editor.TextEditor;

/**
 * The editor for a value, chosen by its type: a switch for booleans, a slider for numbers that
 * ask for one, a button cycling through an enum's constants, and a text box for the rest.
 */
public final class ConfigEditors {
    private ConfigEditors() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> ValueEditor create(EditSlot<T> slot, int width, int height) {
        ConfigType<T> type = slot.type();
        // The cast holds because BooleanType is a ConfigType<Boolean>.
        if (type instanceof BooleanType) return new BooleanEditor((EditSlot<Boolean>) slot, width, height);
        // A number without a slider, such as ConfigTypes.INT, falls through to the text box, like
        // every type not matched here.
        if (type instanceof NumberType number && number.slider()) return new SliderEditor(slot, number, width, height);
        if (type instanceof EnumType choice) return new ChoiceEditor(slot, choice, width, height);
        return new TextEditor<>(slot, width, height);
    }
}
