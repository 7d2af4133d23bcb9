package net.lannetra.glazedmenu.internal.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;

import org.junit.jupiter.api.Test;

class GlazedSettingsTest {
    @Test
    void settingsAreKeptAcrossARestart() {
        TestGame.boot("glazedmenu.autotest=true");
        // The change is saved straight away; the restart reads it from the same game directory.
        GlazedSettings.screenSwitch("replaceTitle").set().accept(false);
        assertFalse(GlazedSettings.replaceTitle());

        // The title switch now off, the restarted game keeps the game's own title screen.
        String shown = TestGame.restart("show");
        assertTrue(shown.contains("screen net.minecraft.client.gui.screens.TitleScreen"), shown);
    }
}
