/*
 * Checks the light/dark toggle on the title screen. Clicking it switches the theme setting, the
 * palette's text colour and the colour a button label is actually drawn in. The choice must also
 * survive a restart. Drawn colours are read back from the last frame's recorded texts, with alpha
 * ignored.
 */
package net.lannetra.glazedmenu.internal.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;

import org.junit.jupiter.api.Test;

class StyledScreenTest {
    @Test
    void theModeToggleSwitchesTheColoursAndTheChoiceIsKept() {
        TestGame.boot("glazedmenu.autotest=true");
        // The frame draws the title's background (its version line) before the screen itself.
        String title = TestGame.run("show");
        assertTrue(title.contains(" · Fabric · "), title);
        // Dark is expected as the starting mode, so the captured colours are the dark ones.
        assertEquals(ConfigTheme.Mode.DARK, GlazedSettings.themeMode());
        int darkText = ConfigStyle.colors().text();
        int darkInk = ink("Quit Game");

        TestGame.run("click Light mode");
        assertEquals(ConfigTheme.Mode.LIGHT, GlazedSettings.themeMode());
        assertNotEquals(darkText, ConfigStyle.colors().text());
        String shown = TestGame.run("show");
        // While light is active, the toggle offers the other mode, so its label reads Dark mode.
        assertTrue(shown.contains("ModeToggle \"Dark mode\""), shown);
        assertNotEquals(darkInk, ink("Quit Game"));

        String restarted = TestGame.restart("show");
        // The restarted game still shows the Dark mode label, so light mode was kept.
        assertTrue(restarted.contains("ModeToggle \"Dark mode\""), restarted);
    }

    /** The colour (without alpha) the text was drawn in, in the last frame. */
    private static int ink(String text) {
        // Takes the first drawn text equal to the string and masks off the top byte; for example,
        // 0xFF202020 becomes 0x202020, so only the RGB part is compared. If no text matches, the
        // call throws.
        return Minecraft.getInstance().lastFrame().texts().stream().filter(drawn -> drawn.text().equals(text))
                .mapToInt(DrawnText::color).findFirst().orElseThrow() & 0xFFFFFF;
    }
}
