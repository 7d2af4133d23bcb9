package net.lannetra.glazedmenu.api.editor;

import java.util.Optional;

import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.minecraft.network.chat.Component;

/**
 * The edit panel's view of one value: its type, its live value, and the error mark it
 * shows while invalid.
 *
 * @param <T> the held value type
 */
public interface EditSlot<T> {
    /**
     * The type of the viewed value.
     */
    ConfigType<T> type();

    /**
     * The value to show.
     */
    T get();

    /**
     * Stores a new value.
     */
    void set(T value);

    /**
     * Marks the value as invalid.
     */
    void setInvalid(Component reason);

    /**
     * The error mark, if the value is currently invalid.
     */
    Optional<Component> error();

    /**
     * The name of the viewed value, to label the editor with.
     */
    Component name();
}
