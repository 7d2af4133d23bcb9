/*
 * Checks the replacement title screen in its shelf and sidebar layouts, and the switch that
 * restores the game's own screen. It also checks the Continue entry for the world played last, the
 * screen each button opens, and Quit. Tests run in a fixed order because they share one game:
 * worlds made in the second show up afterwards, and the third stops the game. title sets the
 * game's TitleScreen and returns the show output once "Reading…" has gone. It polls at most 100
 * times, 10 ms apart, and otherwise returns the last output.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.modlist.ModCatalog;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlazedTitleScreenTest {
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
        GlazedSettings.setTransitions(false);
    }

    /** Opens the game's title screen (through the replace chain) and shows it once the saves are read. */
    private static String title() throws InterruptedException {
        Minecraft.getInstance().gui.setScreen(new TitleScreen());
        String out = TestGame.run("tick", "show");
        for (int i = 0; i < 100 && out.contains("Reading…"); i++) {
            Thread.sleep(10);
            out = TestGame.run("tick", "show");
        }
        return out;
    }

    private static String shown() {
        return TestGame.screen().getClass().getSimpleName();
    }

    @Test
    @Order(1)
    void replacedInBothLayoutsWithTheVersionBadge() throws InterruptedException {
        // The badge's mod count excludes libraries and child mods.
        long mods = ModCatalog.all().stream().filter(mod -> !mod.library() && !ModCatalog.isChild(mod)).count();
        String badge = "\"Minecraft " + SharedConstants.getCurrentVersion().name() + " · Fabric · " + mods + " mods\"";

        String shelf = title();
        assertTrue(shelf.contains("screen " + GlazedTitleScreen.class.getName()) && shelf.contains(badge), shelf);
        // The shelf layout draws entries as Card widgets, and no world exists yet.
        assertTrue(shelf.contains("GlazedTitleScreen$Card \"Singleplayer\"") && shelf.contains("\"0 worlds\""), shelf);

        GlazedSettings.setTitleLayout(GlazedSettings.TitleLayout.SIDEBAR);
        String sidebar = title();
        // The sidebar layout draws the same entries as SideRow widgets.
        assertTrue(sidebar.contains("GlazedTitleScreen$SideRow \"Singleplayer\"") && sidebar.contains(badge), sidebar);
        GlazedSettings.setTitleLayout(GlazedSettings.TitleLayout.SHELF);

        GlazedSettings.screenSwitch("replaceTitle").set().accept(false);
        // The trailing newline pins the class name to exactly TitleScreen, not a longer name that
        // starts with it.
        assertTrue(title().contains("screen net.minecraft.client.gui.screens.TitleScreen\n"));
        GlazedSettings.screenSwitch("replaceTitle").set().accept(true);
    }

    @Test
    @Order(2)
    void continueOffersAndLoadsTheWorldPlayedLast() throws InterruptedException {
        for (String world : new String[]{"older", "newer"}) {
            TestGame.run("play " + world, "tick", "key escape", "click Save and Quit to Title");
            // The short sleep keeps the two worlds' last-played times apart, so the second one
            // counts as played last.
            Thread.sleep(5);
        }
        String out = title();
        assertTrue(out.contains("\"Continue · newer\"") && out.contains("\"2 worlds\""), out);

        TestGame.run("click Continue", "tick");
        Minecraft minecraft = Minecraft.getInstance();
        assertEquals("newer", minecraft.getSingleplayerServer().getWorldData().getLevelName());
        assertTrue(minecraft.player != null);
        TestGame.run("key escape", "click Save and Quit to Title");
    }

    @Test
    @Order(3)
    void buttonsOpenTheirScreensAndQuitEndsTheGame() throws InterruptedException {
        // Map.of iterates in no fixed order, so every button starts from a fresh title screen.
        Map<String, String> opens = Map.of("Singleplayer", "GlazedWorldsScreen", "Realms", "RealmsMainScreen",
                "Options...", "GameOptionsScreen", "Mods", "GlazedModsScreen", "Language", "GameLanguageScreen",
                "Accessibility Settings...", "AccessibilityOptionsScreen", "Multiplayer", "SafetyScreen");
        for (Map.Entry<String, String> button : opens.entrySet()) {
            title();
            TestGame.run("click " + button.getKey());
            assertEquals(button.getValue(), shown(), button.getKey());
        }
        // Multiplayer again, past the safety screen.
        title();
        // The first Multiplayer click stops at the safety screen, and Proceed reaches the server
        // list.
        TestGame.run("click Multiplayer", "click Proceed");
        assertEquals("GlazedServersScreen", shown());

        GlazedSettings.setTitleLayout(GlazedSettings.TitleLayout.SIDEBAR);
        title();
        TestGame.run("click Friends");
        assertEquals("GlazedFriendsScreen", shown());
        title();
        TestGame.run("click Copyright Mojang AB. Do not distribute!");
        assertEquals("CreditsAndAttributionScreen", shown());

        title();
        TestGame.run("click Quit Game");
        // Quit stops the game, which is why this test comes last.
        assertFalse(Minecraft.getInstance().isRunning());
    }
}
