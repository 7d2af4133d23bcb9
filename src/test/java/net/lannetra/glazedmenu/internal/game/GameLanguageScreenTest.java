package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.gui.ConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;

import org.junit.jupiter.api.Test;

class GameLanguageScreenTest {
    @Test
    void doneSwitchesAndReloadsCancelChangesNothingAndFontOpensTheFontGroup() {
        Minecraft minecraft = TestGame.boot("glazedmenu.autotest=true");
        TestGame.run("click Language");
        ShownText.click("Deutsch  Deutschland");
        TestGame.run("click Cancel");
        assertEquals("en_us", minecraft.getLanguageManager().getSelected());
        assertFalse(ShownText.options().contains("lang:de_de"));

        TestGame.run("click Language");
        ShownText.click("Deutsch  Deutschland");
        TestGame.run("click Done");
        assertInstanceOf(GlazedTitleScreen.class, TestGame.screen());
        assertTrue(ShownText.options().contains("lang:de_de\n"));
        assertEquals("de_de", minecraft.getLanguageManager().getSelected());
        assertEquals("Sprache", I18n.get("options.language.title")); // the reloaded resources

        TestGame.run("click Language", "click Font Settings...");
        assertInstanceOf(ConfigScreen.class, TestGame.screen());
        String shown = TestGame.run("show");
        assertTrue(shown.contains("\"Force Unicode Font\"") && !shown.contains("\"FOV\""), shown);
    }
}
