/*
 * Checks game rules edited from world creation's config screen. A number above its range blocks
 * Save and Done and survives a switch of tab. Correcting it lets Save go back to world creation,
 * and the created world's level.json holds both edited rules.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.gui.ConfigScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GameRulesSourceTest {
    /**
     * One boot per class; the test starts from the title screen.
     */
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
    }

    @Test
    void editedRulesGoBackToWorldCreationAndAnInvalidNumberBlocksSaving() throws IOException {
        // Create New World, the More tab (drawn at 119 82), its Game Rules row.
        TestGame.run("click Singleplayer", "click Create New World", "click 125 82", "click 100 120");
        assertInstanceOf(ConfigScreen.class, TestGame.screen());
        // Updates: Advance time off; Spawn chunk radius (0..32, a text box) set to 40.
        TestGame.run("click Updates", "click 300 60", "click 320 132", "key ctrl+a", "type 40", "click Save", "click Done");
        // Neither Save nor Done leaves the screen while 40 exceeds the limit of 32.
        assertInstanceOf(ConfigScreen.class, TestGame.screen());
        String invalid = TestGame.run("show");
        // Save and Done show as inactive, with the invalid count and the range message.
        assertTrue(invalid.contains("\"1 invalid\"") && invalid.contains("\"Save\" 283 208 56 20 inactive")
                && invalid.contains("\"Done\" 343 208 72 20 inactive") && invalid.contains("\"at most 32\""), invalid);
        // Another tab and back keeps the text; the rules offer no profiles (nothing could use them).
        String back = TestGame.run("click Chat", "click Updates", "show");
        // The text box still holds 40 after the other tab, and the count is still shown.
        assertTrue(back.contains("text 269 128 \"40\"") && back.contains("\"1 invalid\"") && !back.contains("Profiles"), back);

        // 8 is within 0..32, so Save now goes back to world creation.
        TestGame.run("click 320 132", "key ctrl+a", "type 8", "click Save");
        assertInstanceOf(GlazedCreateWorldScreen.class, TestGame.screen());
        TestGame.run("click Create New World");
        Path level;
        // The walk stream is closed by try-with-resources; the first level.json is taken, as this
        // JVM made one world.
        try (Stream<Path> files = Files.walk(TestGame.dir().resolve("saves"))) {
            level = files.filter(file -> file.endsWith("level.json")).findFirst().orElseThrow();
        }
        String json = Files.readString(level);
        assertTrue(json.contains("\"minecraft:advance_time\": false") && json.contains("\"minecraft:spawn_chunk_radius\": 8"), json);
    }
}
