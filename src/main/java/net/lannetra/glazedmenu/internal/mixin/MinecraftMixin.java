/*
 * Routes every screen passed to Gui.setScreen through a fixed pipeline of replacement hooks before
 * the game acts on it. The argument is rewritten at the head of setScreen, so the body of
 * setScreen only ever works with the pipeline's final result. Each stage takes the screen produced
 * by the stage nested inside it and returns the screen to pass on, so a stage that returns its
 * input unchanged leaves it as it was for the stages after it. LoadingLook.watch runs first and
 * GlazedFriendsScreen.replace last, and no other state is kept here.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.lannetra.glazedmenu.internal.game.GameLanguageScreen;
import net.lannetra.glazedmenu.internal.game.GameOptionsScreen;
import net.lannetra.glazedmenu.internal.game.GamePacksScreen;
import net.lannetra.glazedmenu.internal.game.GameRulesSource;
import net.lannetra.glazedmenu.internal.game.GameShadersScreen;
import net.lannetra.glazedmenu.internal.game.GlazedAdvancementsScreen;
import net.lannetra.glazedmenu.internal.game.GlazedChatScreen;
import net.lannetra.glazedmenu.internal.game.GlazedCreateWorldScreen;
import net.lannetra.glazedmenu.internal.game.GlazedDeathScreen;
import net.lannetra.glazedmenu.internal.game.GlazedDirectConnectScreen;
import net.lannetra.glazedmenu.internal.game.GlazedDisconnectedScreen;
import net.lannetra.glazedmenu.internal.game.GlazedEditServerScreen;
import net.lannetra.glazedmenu.internal.game.GlazedEditWorldScreen;
import net.lannetra.glazedmenu.internal.game.GlazedFriendsScreen;
import net.lannetra.glazedmenu.internal.game.GlazedPauseScreen;
import net.lannetra.glazedmenu.internal.game.GlazedServersScreen;
import net.lannetra.glazedmenu.internal.game.GlazedSocialScreen;
import net.lannetra.glazedmenu.internal.game.GlazedStatsScreen;
import net.lannetra.glazedmenu.internal.game.GlazedTitleScreen;
import net.lannetra.glazedmenu.internal.game.GlazedWarningScreen;
import net.lannetra.glazedmenu.internal.game.GlazedWorldOptionsScreen;
import net.lannetra.glazedmenu.internal.game.GlazedWorldsScreen;
import net.lannetra.glazedmenu.internal.game.LoadingLook;
import net.lannetra.glazedmenu.internal.keys.GlazedKeysScreen;
import net.lannetra.glazedmenu.internal.modlist.ModListHooks;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * The Mixin is applied to Gui, so the setScreen named below is Gui's method, and the pipeline sees
 * each screen that goes through it.
 */
@Mixin(Gui.class)
public abstract class MinecraftMixin {
    /**
     * ModifyVariable with argsOnly at HEAD replaces the Screen parameter before setScreen's first
     * instruction; with no ordinal given, it relies on setScreen having exactly one Screen-typed
     * parameter. Whatever this method returns is the screen the rest of setScreen sees.
     */
    @ModifyVariable(
            method = "setScreen",
            argsOnly = true,
            at = @At("HEAD")
    )
    private Screen glazedmenu$replaceScreens(Screen screen) {
        // Evaluation runs from the innermost call outward: LoadingLook.watch sees the raw
        // argument, then ModListHooks, GlazedKeysScreen, GameOptionsScreen and so on up to
        // GlazedFriendsScreen. Order matters because a screen swapped by an inner stage is what
        // every outer stage inspects; if GameOptionsScreen.replace returns a new screen,
        // GameRulesSource.replace receives that one, not the original. No null check happens here,
        // so each stage receives null whenever setScreen is called with null. A new stage goes at
        // the depth where it should see the screen.
        return GlazedFriendsScreen.replace(
                GlazedWorldOptionsScreen.replace(
                        GlazedSocialScreen.replace(
                                GlazedWarningScreen.replace(
                                        GlazedChatScreen.replace(
                                                GlazedDeathScreen.replace(
                                                        GlazedDisconnectedScreen.replace(
                                                                GlazedDirectConnectScreen.replace(
                                                                        GlazedEditServerScreen.replace(
                                                                                GlazedEditWorldScreen.replace(
                                                                                        GlazedCreateWorldScreen.replace(
                                                                                                GlazedTitleScreen.replace(
                                                                                                        GlazedStatsScreen.replace(
                                                                                                                GlazedAdvancementsScreen.replace(
                                                                                                                        GlazedServersScreen.replace(
                                                                                                                                GlazedWorldsScreen.replace(
                                                                                                                                        GameShadersScreen.replace(
                                                                                                                                                GlazedPauseScreen.replace(
                                                                                                                                                        GamePacksScreen.replace(
                                                                                                                                                                GameLanguageScreen.replace(
                                                                                                                                                                        GameRulesSource.replace(
                                                                                                                                                                                GameOptionsScreen.replace(
                                                                                                                                                                                        GlazedKeysScreen.replace(
                                                                                                                                                                                                ModListHooks.replace(LoadingLook.watch(screen))
                                                                                                                                                                                        )
                                                                                                                                                                                )
                                                                                                                                                                        )
                                                                                                                                                                )
                                                                                                                                                        )
                                                                                                                                                )
                                                                                                                                        )
                                                                                                                                )
                                                                                                                        )
                                                                                                                )
                                                                                                        )
                                                                                                )
                                                                                        )
                                                                                )
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );
    }
}
