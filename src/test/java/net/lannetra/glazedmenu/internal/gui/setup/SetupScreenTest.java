/*
 * Walks the first-run setup in a fixed order on one freshly booted game, and each case relies on
 * the page and settings that the case before it left behind. It checks that setup opens over the
 * title on the first boot. It checks that the welcome choices and the Look page write
 * GlazedSettings and config/glazedmenu.json, and that every later page draws without logging a
 * preview error. It checks that the last page's cards change screen switches, and that finishing
 * clears the first-run flag, so the command can reopen setup but a restart does not.
 */
package net.lannetra.glazedmenu.internal.gui.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.game.GlazedTitleScreen;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The first-run setup, walked in order on one fresh game directory. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SetupScreenTest {
    /**
     * The screen switches that each welcome choice turns all off or all on together.
     */
    private static final String[] SWITCHES = {"replaceTitle", "replacePause", "replaceChat", "replaceDeath", "replaceLanguage"};

    @BeforeAll
    static void firstRun() {
        // Booting and then ticking once lets the setup screen open over the title before the first
        // case looks for it.
        TestGame.boot();
        TestGame.run("tick");
    }

    @Test
    @Order(1)
    void opensOverTheTitleOnTheFirstRun() {
        assertInstanceOf(SetupScreen.class, TestGame.screen());
    }

    @Test
    @Order(2)
    void welcomeChoicesFlipEveryScreenSwitch() {
        // "Keep the game's own screens", then back and "Use all of Glazed Menu's screens".
        TestGame.run("key down", "key down", "key enter");
        for (String key : SWITCHES) assertFalse(GlazedSettings.screenSwitch(key).get().getAsBoolean(), key);
        // Left goes back to the welcome page, and up moves the focus one choice higher before
        // Enter picks it.
        TestGame.run("key left", "key up", "key enter");
        for (String key : SWITCHES) assertTrue(GlazedSettings.screenSwitch(key).get().getAsBoolean(), key);
        // Back again to walk screen by screen.
        TestGame.run("key left", "key up", "key enter");
    }

    @Test
    @Order(3)
    void lookPageSetsSchemeModeAndWaves() throws Exception {
        // The second swatch, then (the column scrolled) the Light and Still chips.
        TestGame.run("click 48 166", "scroll 60 150 -5", "click 165 143", "click 165 181");
        // The second swatch is checked against the second Scheme constant, so reordering that enum
        // changes what this asserts.
        assertEquals(GlazedBrand.Scheme.values()[1], GlazedSettings.colorScheme());
        assertEquals(ConfigTheme.Mode.LIGHT, GlazedSettings.themeMode());
        assertFalse(GlazedSettings.animatedWaves());
        String saved = Files.readString(TestGame.dir().resolve("config/glazedmenu.json"));
        // The Look page's choices are already written to the config file before setup is finished.
        assertTrue(saved.contains("\"themeMode\": \"LIGHT\"") && saved.contains("\"animatedWaves\": false"), saved);
    }

    @Test
    @Order(4)
    void everyPageDrawsItsPreviewWithoutError() {
        // Standard error is captured only for the page walk and restored in finally, so a failed
        // assertion cannot leave it redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            // Past the Look page one page at a time, to the last.
            for (int page = 3; page <= 11; page++) {
                String shown = TestGame.run("key right", "show");
                assertTrue(shown.contains(page + " of 11"), shown);
            }
        } finally {
            System.setErr(err);
        }
        // Any captured error output that mentions a preview counts as a page that failed to draw.
        assertFalse(logged.toString().contains("preview"), logged.toString());
    }

    @Test
    @Order(5)
    void lastPageCardsToggleTheirScreenAndShowTheTally() {
        // After All the game's is chosen, no screen uses Glazed Menu's look, so the tally reads 0
        // of 24.
        assertTrue(TestGame.run("click All the game's", "show").contains("0 of 24 in Glazed Menu's look"));
        // The first card is the title screen's.
        String shown = TestGame.run("click 260 95", "show");
        // One card click raises the tally by one and turns replaceTitle on.
        assertTrue(shown.contains("1 of 24 in Glazed Menu's look"), shown);
        assertTrue(GlazedSettings.replaceTitle());
    }

    @Test
    @Order(6)
    void finishingTakesEffectAndTheCommandOpensItAgain() {
        // Escape on the last page finishes setup, lands on the Glazed title screen and clears
        // firstRunSetup.
        TestGame.run("key escape");
        assertInstanceOf(GlazedTitleScreen.class, TestGame.screen());
        assertFalse(GlazedSettings.firstRunSetup());

        // The command run straight through the console, followed by a tick, reopens setup after
        // the first run is over.
        TestGame.run("/glazedmenu setup", "tick");
        assertInstanceOf(SetupScreen.class, TestGame.screen());
        // Typed in the chat: the chat closes on Enter, then the setup opens.
        TestGame.run("key escape", "play inside", "key slash", "type glazedmenu setup", "key enter", "tick");
        // The setup also opens when the command is typed in chat while playing, once a tick has
        // passed after Enter.
        assertInstanceOf(SetupScreen.class, TestGame.screen());
        TestGame.run("key escape");
        // Closing setup that was opened during play returns to the world with no screen open.
        assertEquals(null, Minecraft.getInstance().gui.screen());

        // Not again after a restart.
        String shown = TestGame.restart("tick", "show");
        // After a restart on the same directory, with the flag saved as off, the Glazed title
        // opens instead of setup.
        assertTrue(shown.contains("screen " + GlazedTitleScreen.class.getName()), shown);
    }
}
