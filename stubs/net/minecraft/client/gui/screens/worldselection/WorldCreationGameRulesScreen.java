// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.world.level.gamerules.GameRules;

/** The game rules of a world being created; the callback gets the edited rules, or nothing on cancel. */
public class WorldCreationGameRulesScreen extends AbstractGameRulesScreen {
    public WorldCreationGameRulesScreen(GameRules gameRules, Consumer<Optional<GameRules>> exitCallback) {
        super(gameRules, exitCallback);
    }
}
