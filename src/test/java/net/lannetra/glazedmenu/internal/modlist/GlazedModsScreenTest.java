/*
 * Drives the Glazed mod list, reached again from a new vanilla title screen before each case. It
 * checks listing and search, and that library mods are shown only on request. It checks that
 * favorite and hidden marks are saved to config/glazedmenu-mods.json and still apply after a
 * restart. It also edits Glazed Menu's own settings and a sample Forge-spec mod's config from the
 * list. The cases share one booted game and its config directory.
 */
package net.lannetra.glazedmenu.internal.modlist;

import static net.lannetra.glazedmenu.internal.game.ShownText.at;
import static net.lannetra.glazedmenu.internal.game.ShownText.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.samples.SampleSpecMod;

class GlazedModsScreenTest {
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
    }

    @BeforeEach
    void title() {
        Minecraft.getInstance().gui.setScreen(new TitleScreen());
        TestGame.run("click Mods");
    }

    @Test
    void listsTheModsNarrowsThemBySearchAndShowsLibrariesOnRequest() {
        String shown = TestGame.run("show");
        assertTrue(shown.contains("\"Glazed Menu\"") && shown.contains("\"Sample Spec Mod\""), shown);
        // Library mods stay out of the default list until the Libraries filter is turned on.
        assertFalse(shown.contains("\"Forge Config API Port\""), shown);

        TestGame.run("click Search mods", "type spec");
        shown = TestGame.run("show");
        assertTrue(shown.contains("\"Sample Spec Mod\"") && !shown.contains("\"Glazed Menu\""), shown);

        // Four backspaces erase the four letters of spec, so the list shown with Libraries on is
        // not narrowed by the search.
        TestGame.run("key backspace", "key backspace", "key backspace", "key backspace", "click Libraries");
        shown = TestGame.run("show");
        assertTrue(shown.contains("\"Forge Config API Port\"") && shown.contains("\"Glazed Menu\""), shown);
    }

    @Test
    void aStarredModComesFirstAndAHiddenOneLeavesAlsoAfterARestart() throws IOException {
        click("Sample Spec Mod");
        TestGame.run("click Favorite");
        click("Mod Menu");
        TestGame.run("click Hide from the list");
        // The same checks run on the current frame and on the Mods screen after a restart, so the
        // marks must come back from the saved file.
        for (String shown : new String[] {TestGame.run("show"), TestGame.restart("click Mods", "show")}) {
            // A smaller y is drawn higher on screen, so the starred mod sorts above Glazed Menu.
            assertTrue(at(shown, "Sample Spec Mod")[1] < at(shown, "Glazed Menu")[1], shown);
            assertNull(at(shown, "Mod Menu"), shown);
        }
        String marks = Files.readString(TestGame.dir().resolve("config/glazedmenu-mods.json"));
        // (?s) lets .* span the JSON's line breaks, and each id must be the first entry of its
        // array.
        assertTrue(marks.matches("(?s).*\"favorites\": \\[\\s*\"samplespec\".*\"hidden\": \\[\\s*\"modmenu\".*"), marks);
    }

    @Test
    void editsGlazedMenusOwnSettingsAndAForgeSpecModsConfig() throws IOException {
        click("Glazed Menu");
        TestGame.run("click Settings", "click Screens");
        // Clicks x 300 on the row whose Singleplayer label was found, turning the worlds screen
        // replacement off.
        TestGame.run("click 300 " + at(TestGame.run("show"), "Singleplayer")[1]);
        TestGame.run("click Save", "click Done", "click Back", "click Singleplayer");
        assertFalse(GlazedSettings.replaceWorlds());
        // The exact class is compared, so with replaceWorlds off Singleplayer must open the
        // vanilla SelectWorldScreen itself.
        assertEquals(SelectWorldScreen.class, TestGame.screen().getClass());

        // title() is called again so the second half starts from the mod list, as each case does.
        title();
        click("Sample Spec Mod");
        // Enter commits the field before Save, and the new value must reach both the live config
        // value and the mod's client TOML file.
        TestGame.run("click Settings", "click Numbers", "click Count", "key backspace", "type 20", "key enter", "click Save");
        assertEquals(20, SampleSpecMod.COUNT.get());
        String file = Files.readString(TestGame.dir().resolve("config/samplespec-client.toml"));
        assertTrue(file.contains("count = 20"), file);
    }
}
