package net.lannetra.glazedmenu.internal.core;

import java.util.function.BiConsumer;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.lannetra.glazedmenu.internal.gui.setup.SetupScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The {@code /glazedmenu} client command: {@code /glazedmenu setup} opens the setup again. */
public final class GlazedCommand {
    private GlazedCommand() {
    }

    public static <S> LiteralArgumentBuilder<S> build(BiConsumer<S, Component> sendError) {
        return LiteralArgumentBuilder.<S>literal("glazedmenu")
                .executes(context -> {
                    sendError.accept(context.getSource(), Component.translatableWithFallback(
                            "glazedmenu.command.usage", "Usage: /glazedmenu setup"));
                    return 0;
                })
                .then(LiteralArgumentBuilder.<S>literal("setup").executes(context -> {
                    // After the chat that ran the command has closed.
                    Minecraft minecraft = Minecraft.getInstance();
                    minecraft.execute(() -> minecraft.gui.setScreen(new SetupScreen(minecraft.gui.screen())));
                    return Command.SINGLE_SUCCESS;
                }));
    }
}
