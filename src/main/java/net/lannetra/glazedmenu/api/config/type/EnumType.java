package net.lannetra.glazedmenu.api.config.type;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * One constant of an enum, stored by its name; see {@link ConfigTypes#enumOf}.
 *
 * @param <E> the enum
 */
public final class EnumType<E extends Enum<E>> implements ConfigType<E> {
    /** Display names for constants, asked in the order they were added. */
    private static final List<Function<Enum<?>, @Nullable Supplier<Component>>> NAMES = new CopyOnWriteArrayList<>();

    private final Class<E> type;
    private final Codec<E> codec;

    EnumType(Class<E> type) {
        this.type = type;
        // Decoding ignores case, so "fancy" reads as FANCY; encoding always writes the constant's
        // exact name.
        this.codec = Codec.STRING.comapFlatMap(name -> {
            for (E constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name)) return DataResult.success(constant);
            }
            // The error lists every constant, so a bad stored entry shows what was allowed.
            return DataResult.error(() -> "Not one of " + List.of(type.getEnumConstants()) + ": " + name);
        }, Enum::name);
    }

    /**
     * Adds a source of display names for enum constants; it returns {@code null} for the
     * constants it doesn't name.
     */
    public static void addNames(Function<Enum<?>, @Nullable Supplier<Component>> names) {
        // Shared by every EnumType; the copy-on-write list lets sources be added while nameOf
        // iterates.
        NAMES.add(names);
    }

    public List<E> constants() {
        return List.of(this.type.getEnumConstants());
    }

    /**
     * The constant's display name, or its name in words when nothing names it.
     */
    public Component nameOf(E constant) {
        // The first source that returns a supplier wins, so earlier sources take precedence over
        // later ones.
        for (Function<Enum<?>, @Nullable Supplier<Component>> names : NAMES) {
            Supplier<Component> name = names.apply(constant);
            if (name != null) return name.get();
        }
        // RENDER_DISTANCE, for example, becomes "Render distance".
        String words = constant.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Component.literal(Character.toUpperCase(words.charAt(0)) + words.substring(1));
    }

    @Override
    public Codec<E> codec() {
        return this.codec;
    }

    @Override
    public ValidationResult<E> validate(E value) {
        // isInstance is false for null, so null fails with the list of names.
        return this.type.isInstance(value) ? ValidationResult.ok(value)
                : ValidationResult.error(Component.translatableWithFallback("glazedmenu.error.choice", "Must be one of %s",
                        String.join(", ", constants().stream().map(Enum::name).toList())));
    }
}
