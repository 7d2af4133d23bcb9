/*
 * Describes on/off values: they use the stock boolean codec, and validation passes any non-null
 * value and rejects null with a translatable "missing" message.
 */
package net.lannetra.glazedmenu.api.config.type;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;

/**
 * On or off; see {@link ConfigTypes#BOOLEAN}.
 */
public final class BooleanType implements ConfigType<Boolean> {
    /**
     * Package-private, so code outside the package uses ConfigTypes.BOOLEAN.
     */
    BooleanType() {
    }

    @Override
    public Codec<Boolean> codec() {
        return Codec.BOOL;
    }

    @Override
    public ValidationResult<Boolean> validate(Boolean value) {
        return value != null ? ValidationResult.ok(value)
                : ValidationResult.error(Component.translatableWithFallback("glazedmenu.error.missing", "A value is needed"));
    }
}
