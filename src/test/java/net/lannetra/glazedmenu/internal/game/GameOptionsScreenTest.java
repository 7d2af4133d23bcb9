package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.keys.GameControlsScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GameOptionsScreenTest {
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
    }

    private static void open() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gui.setScreen(new TitleScreen());
        minecraft.gui.setScreen(new OptionsScreen(null, minecraft.options, false));
        assertInstanceOf(GameOptionsScreen.class, TestGame.screen());
    }

    @Test
    void changesOnQuickAndVideoAreSavedThenResetAndDiscarded() {
        open();
        ShownText.click("Quick");
        TestGame.run("click 190 124"); // the FOV slider, near its right end
        ShownText.click("Video");
        TestGame.run("click 160 148", "tick"); // the VSync switch
        assertTrue(TestGame.run("show").contains("\"2 unsaved\""));
        TestGame.run("click Save");
        assertTrue(ShownText.options().contains("fov:101\n") && ShownText.options().contains("enableVsync:false\n"));

        TestGame.run("click Sets the values shown here to their defaults", "tick");
        String shown = TestGame.run("show");
        assertTrue(shown.contains("\"1 unsaved\"") && shown.contains("ToggleSwitch \"ON\" 118 138"), shown);
        TestGame.run("key escape");
        assertTrue(TestGame.run("show").contains("\"1 unsaved changes will be lost.\""));
        TestGame.run("click Discard");
        assertInstanceOf(GlazedTitleScreen.class, TestGame.screen());
        assertTrue(ShownText.options().contains("enableVsync:false\n"));
    }

    @Test
    void moreCardsOpenTheLinkedScreens() {
        Map<String, Class<?>> cards = Map.of("Controls...", GameControlsScreen.class, "Language", GameLanguageScreen.class,
                "Select Resource Packs", GamePacksScreen.class, "Skin Customization", SkinCustomizationScreen.class,
                "Game's Own Screen", OptionsScreen.class);
        cards.forEach((card, screen) -> {
            open();
            TestGame.run("scroll 200 70 -20");
            ShownText.click("More");
            TestGame.run("scroll 200 150 " + (TestGame.run("show").contains("\"" + card + "\"") ? 0 : -10));
            ShownText.click(card);
            assertInstanceOf(screen, TestGame.screen(), card);
        });
    }
}
