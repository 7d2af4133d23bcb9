// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.packs.repository;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Where a pack comes from, and how its name is marked with that. */
public interface PackSource {
    UnaryOperator<Component> NO_DECORATION = UnaryOperator.identity();
    PackSource DEFAULT = create(NO_DECORATION);
    PackSource BUILT_IN = create(decorateWithSource("pack.source.builtin", "built-in"));
    PackSource WORLD = create(decorateWithSource("pack.source.world", "world"));
    Component decorate(Component name);

    static PackSource create(UnaryOperator<Component> decorator) {
        return new PackSource() {
            @Override
            public Component decorate(Component name) {
                return decorator.apply(name);
            }
        };
    }

    private static UnaryOperator<Component> decorateWithSource(String key, String fallback) {
        Component source = Component.translatableWithFallback(key, fallback);
        return name -> Component.translatableWithFallback("pack.nameAndSource", "%s (%s)", name, source).withStyle(ChatFormatting.GRAY);
    }
}
