package net.lannetra.glazedmenu.internal.core;

import java.util.function.BiConsumer;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.network.chat.Component;

/** The {@code /glazedmenu} client command: {@code /glazedmenu setup} opens the setup again. */
public final class GlazedCommand {
    private GlazedCommand() {
    }

    /**
     * S is the loader's command source type; sendError is how that loader reports an error to the
     * source.
     */
    public static <S> LiteralArgumentBuilder<S> build(BiConsumer<S, Component> sendError) {
        return LiteralArgumentBuilder.<S>literal("glazedmenu")
                .executes(context -> {
                    sendError.accept(context.getSource(), Component.translatableWithFallback(
                            "glazedmenu.command.usage", "Usage: /glazedmenu setup"));
                    // Returning 0 marks the bare command as not succeeding once the usage line is
                    // sent.
                    return 0;
                })
                .then(LiteralArgumentBuilder.<S>literal("setup").executes(context -> {
                    // Opened by the next client tick, once the chat that ran the command has closed.
                    GlazedClientConstructor.setupAsked = true;
                    return Command.SINGLE_SUCCESS;
                }));
    }
}
