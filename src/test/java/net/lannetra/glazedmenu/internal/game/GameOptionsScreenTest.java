package net.lannetra.glazedmenu.internal.game;

import static net.lannetra.glazedmenu.internal.game.ShownText.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Map;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.keys.GameControlsScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;

import org.junit.jupiter.api.Test;

class GameOptionsScreenTest {
    private static void open() {
        TestGame.boot("glazedmenu.autotest=true").gui.setScreen(new TitleScreen());
        TestGame.run("click Options...");
        assertInstanceOf(GameOptionsScreen.class, TestGame.screen());
    }

    @Test
    void quickAndVideoChangesAreSavedResetAndDiscarded() throws IOException {
        open();
        click("Quick");
        TestGame.run("click 190 124"); // the FOV slider, near its right end
        click("Video");
        assertTrue(shows("click 160 148\ntick", "2 unsaved")); // the VSync switch
        TestGame.run("click Save");
        assertTrue(options().contains("fov:101\n") && options().contains("enableVsync:false\n"));

        assertTrue(shows("click Sets the values shown here to their defaults\ntick", "1 unsaved"));
        assertTrue(shows("key escape", "1 unsaved changes will be lost."));
        TestGame.run("click Discard");
        assertInstanceOf(GlazedTitleScreen.class, TestGame.screen());
        assertTrue(options().contains("enableVsync:false\n"));
    }

    @Test
    void moreCardsOpenTheirScreens() {
        Map.of("Controls...", GameControlsScreen.class, "Language", GameLanguageScreen.class,
                "Select Resource Packs", GamePacksScreen.class, "Skin Customization", SkinCustomizationScreen.class,
                "Game's Own Screen", OptionsScreen.class).forEach((card, screen) -> {
            open();
            TestGame.run("scroll 200 70 -20");
            click("More");
            TestGame.run("scroll 200 150 " + (shows("", card) ? 0 : -10));
            click(card);
            assertInstanceOf(screen, TestGame.screen(), card);
        });
    }
}
