// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.gamerules.GameRules;

/** The game's game-rules editor, reduced to its Done and Cancel buttons. */
public abstract class AbstractGameRulesScreen extends Screen {
    private final GameRules gameRules;
    private final Consumer<Optional<GameRules>> exitCallback;

    protected AbstractGameRulesScreen(GameRules gameRules, Consumer<Optional<GameRules>> exitCallback) {
        super(Component.translatable("editGamerule.title"));
        this.gameRules = gameRules;
        this.exitCallback = exitCallback;
    }

    @Override
    protected void init() {
        // In this stub Done is always enabled, while Minecraft disables it as long as any rule
        // entry holds an invalid value.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> exitCallback.accept(Optional.of(gameRules)))
                .pos(width / 2 - 155, height - 28).width(150).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .pos(width / 2 + 5, height - 28).width(150).build());
    }

    @Override
    public void onClose() {
        exitCallback.accept(Optional.empty());
    }
}
