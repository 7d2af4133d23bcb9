/*
 * Drives the language screen through console commands. Cancel leaves en_us selected; Done writes
 * the new language to the options file and reloads resources, so the title's buttons read in
 * German. The Font button then opens a config screen limited to the font group.
 */
package net.lannetra.glazedmenu.internal.game;

import static net.lannetra.glazedmenu.internal.game.ShownText.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.gui.ConfigScreen;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class GameLanguageScreenTest {
    @Test
    void doneSwitchesAndReloadsCancelKeepsAndFontOpensTheFontGroup() throws IOException {
        Minecraft minecraft = TestGame.boot("glazedmenu.autotest=true");
        TestGame.run("click Language");
        click("Deutsch  Deutschland");
        TestGame.run("click Cancel");
        // Cancel must keep the language that was selected before.
        assertEquals("en_us", minecraft.getLanguageManager().getSelected());

        TestGame.run("click Language");
        click("Deutsch  Deutschland");
        TestGame.run("click Done");
        assertTrue(options().contains("lang:de_de\n"));
        // Resources reloaded: the title's language button reads in German.
        TestGame.run("click Sprache", "click Font Settings...");
        assertInstanceOf(ConfigScreen.class, TestGame.screen());
        // The font group shows its own option but not FOV from other groups.
        assertTrue(shows("", "Force Unicode Font") && !shows("", "FOV"));
    }
}
