/*
 * Drives the config screen that shows the game's own options, clicking through the console by
 * named text and fixed coordinates, and checks that edits reach options.txt and the live Options
 * object. The cases share one booted game and its options.txt, so values saved by one case are
 * what the next case starts from. Each case reopens the screen from a new vanilla title screen
 * through the language screen's font button. Undo, redo, reset and profiles are all checked by
 * their unsaved count, the drawn switch state and the saved file.
 */
package net.lannetra.glazedmenu.internal.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import net.lannetra.glazedmenu.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The game's options as a config ({@code minecraft:options}) in the config screen, opened by the language screen's font button. */
class ConfigScreenTest {
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
    }

    /** Title → Language → Font Settings...: the config screen on its Font tab (Force Unicode Font at y 60, Japanese Glyph Variants at y 84). */
    private static void openOptions() {
        // Starting from a new TitleScreen puts each case on the same click path wherever the
        // previous case left the game.
        Minecraft.getInstance().gui.setScreen(new TitleScreen());
        TestGame.run("click Language", "click Font Settings...");
        assertInstanceOf(ConfigScreen.class, TestGame.screen());
    }

    private static String options() throws IOException {
        return Files.readString(TestGame.dir().resolve("options.txt"));
    }

    @Test
    void aBooleanAndASliderAreSavedToOptionsTxt() throws IOException {
        openOptions();
        // The expected value is read before the click flips it, so the saved line must hold its
        // opposite.
        boolean unicode = !Minecraft.getInstance().options.forceUnicodeFont().get();
        // Force Unicode Font switched; on the Video tab the Max Framerate slider (10..260 by 10) clicked at 28% of its track.
        TestGame.run("click 300 60", "click Video", "click 300 84");
        String shown = TestGame.run("show");
        // Two edits are pending, the switch and the slider; 10 + 0.28 × (260 − 10) = 80, the
        // framerate the slider click should give.
        assertTrue(shown.contains("\"2 unsaved\"") && shown.contains("\"80 fps\""), shown);
        TestGame.run("click Save");
        // Each key is matched with its surrounding newlines so that a longer key ending in the
        // same text cannot pass the check.
        assertTrue(options().contains("\nforceUnicodeFont:" + unicode + "\n") && options().contains("\nmaxFps:80\n"), options());
        // Save also changes the running game's option, not only the file.
        assertEquals(80, Minecraft.getInstance().options.framerateLimit().get());
    }

    @Test
    void aValueIsResetAndAnEditUndoneAndRedone() throws IOException {
        openOptions();
        // The click flips Japanese Glyph Variants, whose switch is drawn at 265 74, from OFF to
        // ON.
        TestGame.run("click 300 84");
        assertTrue(TestGame.run("show").contains("ToggleSwitch \"ON\" 265 74"));
        TestGame.run("click Undo");
        String undone = TestGame.run("show");
        // After one undo the edit history is empty, so the Undo button is drawn inactive.
        assertTrue(undone.contains("ToggleSwitch \"OFF\" 265 74") && undone.contains("\"Undo\" 211 208 20 20 inactive"), undone);
        TestGame.run("click Redo", "click Save");
        assertTrue(options().contains("\njapaneseGlyphVariants:true\n"), options());

        // Reset stages the default, OFF, as one unsaved edit that only Save writes.
        TestGame.run("click Reset Japanese Glyph Variants");
        String reset = TestGame.run("show");
        assertTrue(reset.contains("\"1 unsaved\"") && reset.contains("ToggleSwitch \"OFF\" 265 74"), reset);
        TestGame.run("click Save");
        assertTrue(options().contains("\njapaneseGlyphVariants:false\n"), options());
    }

    @Test
    void aProfileBringsItsValueBackAsAnUnsavedEdit() throws IOException {
        openOptions();
        boolean saved = Minecraft.getInstance().options.forceUnicodeFont().get();
        // The search lists Force Unicode Font alone (under a "Font" heading), so the profile holds that value.
        TestGame.run("click 230 22", "type unicode", "click Profiles", "click 150 151", "type mine", "click 306 151");
        // The profile stores the value read before any edit, keyed by category and option name.
        String profiles = Files.readString(TestGame.dir().resolve("config/glazedmenu-profiles.json"));
        assertTrue(profiles.contains("\"mine\"") && profiles.contains("\"font.forceUnicodeFont\": " + saved), profiles);

        // Escape leaves the profiles popup, and the option is then flipped and saved so that it
        // differs from the profile's value.
        TestGame.run("key escape", "click 300 84", "click Save");
        assertEquals(!saved, Minecraft.getInstance().options.forceUnicodeFont().get());
        TestGame.run("click Profiles", "click mine");
        String used = TestGame.run("show");
        // Applying the profile only stages its value: the switch shows the profile's value while
        // one edit stays unsaved.
        assertTrue(used.contains("\"1 unsaved\"") && used.contains("ToggleSwitch \"" + (saved ? "ON" : "OFF") + "\" 265 74"), used);

        TestGame.run("click Profiles", "click Delete this profile", "click Delete");
        // Deleting the only profile keeps the popup open, now empty, and removes the entry from
        // the JSON file as well.
        assertInstanceOf(ProfilesPopup.class, TestGame.screen());
        assertTrue(TestGame.run("show").contains("\"No profiles yet\""));
        assertFalse(Files.readString(TestGame.dir().resolve("config/glazedmenu-profiles.json")).contains("\"mine\""));
    }
}
