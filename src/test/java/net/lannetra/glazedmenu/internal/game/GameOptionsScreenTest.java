/*
 * Tests the game's options screen, reached from a fresh title screen each time. Edits on the Quick
 * and Video tabs count as unsaved until Save writes them to the options file; a reset that is then
 * discarded leaves the saved values. Each card under More must open its own screen. One boot
 * serves the whole class.
 */
package net.lannetra.glazedmenu.internal.game;

import static net.lannetra.glazedmenu.internal.game.ShownText.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Map;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.keys.GameControlsScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GameOptionsScreenTest {
    /**
     * One boot per class, so the options file carries over between the tests.
     */
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
    }

    private static void open() {
        // Starting from a new title screen makes every open() begin alike, wherever the last step
        // left off.
        Minecraft.getInstance().gui.setScreen(new TitleScreen());
        TestGame.run("click Options...");
        assertInstanceOf(GameOptionsScreen.class, TestGame.screen());
    }

    @Test
    void quickAndVideoChangesAreSavedResetAndDiscarded() throws IOException {
        open();
        click("Quick");
        click("FOV", 162, 4); // its slider, near the right end
        click("Video");
        click("VSync", 132, 4); // its switch
        // The FOV and VSync edits are both counted before saving.
        assertTrue(shows("tick", "2 unsaved"));
        TestGame.run("click Save");
        // Save writes fov 101 and vsync off.
        assertTrue(options().contains("fov:101\n") && options().contains("enableVsync:false\n"), options());

        // The reset counts one change here, on the Video tab that is shown.
        assertTrue(shows("click Sets the values shown here to their defaults\ntick", "1 unsaved"));
        // Escape with pending changes asks before leaving.
        assertTrue(shows("key escape", "1 unsaved changes will be lost."));
        TestGame.run("click Discard");
        assertInstanceOf(GlazedTitleScreen.class, TestGame.screen());
        // Discard dropped the reset, so the saved vsync off stays.
        assertTrue(options().contains("enableVsync:false\n"));
    }

    @Test
    void moreCardsOpenTheirScreens() {
        // Map.of has no set order, so open() runs afresh for each card.
        Map.of("Controls...", GameControlsScreen.class, "Language", GameLanguageScreen.class,
                "Select Resource Packs", GamePacksScreen.class, "Skin Customization", SkinCustomizationScreen.class,
                "Game's Own Screen", OptionsScreen.class).forEach((card, screen) -> {
            open();
            TestGame.run("scroll 200 70 -20");
            click("More");
            // The list is scrolled further only when the card is not already shown.
            TestGame.run("scroll 200 150 " + (shows("", card) ? 0 : -10));
            click(card);
            assertInstanceOf(screen, TestGame.screen(), card);
        });
    }
}
