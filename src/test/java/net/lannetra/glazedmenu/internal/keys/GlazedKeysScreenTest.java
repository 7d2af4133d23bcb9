package net.lannetra.glazedmenu.internal.keys;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.game.ShownText;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GlazedKeysScreenTest {
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
    }

    @BeforeEach
    void fresh() {
        defaultsOnAFreshScreen();
    }

    private static void defaultsOnAFreshScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        for (KeyMapping mapping : minecraft.options.keyMappings) mapping.setKey(mapping.getDefaultKey());
        minecraft.gui.setScreen(new KeyBindsScreen(null, minecraft.options));
        assertInstanceOf(GlazedKeysScreen.class, TestGame.screen());
    }

    private static String search(String query) {
        defaultsOnAFreshScreen();
        return TestGame.run("key ctrl+f", "type " + query, "show");
    }

    private static String tab(String name) {
        ShownText.click(name);
        return TestGame.run("tick", "show");
    }

    @Test
    void searchFindsByNameByModAndByExactKey() {
        String jump = search("jump");
        assertTrue(jump.contains("\"1 of 22 key binds\"") && jump.contains("\"Jump\""), jump);
        assertTrue(search("@minecraft").contains("\"22 of 22 key binds\""));
        assertTrue(search("@samplespec").contains("\"No key binds match\""));
        String e = search("=e");
        assertTrue(e.contains("\"1 of 22 key binds\"") && e.contains("\"Open/Close Inventory\""), e);
    }

    @Test
    void aBindMovedOntoAnothersKeyConflictsButUnboundBindsDoNot() {
        TestGame.run("click Space", "key w", "tick");
        String conflicts = tab("Conflicts");
        assertTrue(conflicts.contains("\"2 of 22 key binds\"") && conflicts.contains("\"Also: Walk Forwards\"")
                && conflicts.contains("\"Also: Jump\""), conflicts);
        TestGame.run("click W", "key escape", "click W", "key escape", "tick");
        assertTrue(tab("Conflicts").contains("\"No key binds share a key\""));
        assertTrue(tab("Unbound").contains("\"2 of 22 key binds\""));
    }

    @Test
    void changedTabListsTheChangedBindsAndBulkResetRunsAfterTheConfirm() {
        TestGame.run("click Space", "key j", "click Left Shift", "key k", "tick");
        String changed = tab("Changed");
        assertTrue(changed.contains("\"2 of 22 key binds\"") && changed.contains("\"Sneak\""), changed);
        TestGame.run("click 317 218"); // the bottom bar's Reset
        assertInstanceOf(ConfirmPopup.class, TestGame.screen());
        assertTrue(TestGame.run("show").contains("\"Reset 2 key binds?\""));
        TestGame.run("click Reset", "tick");
        assertTrue(TestGame.run("show").contains("\"Every key bind is at its default\""));
        TestGame.run("click Done");
        String options = ShownText.options();
        assertTrue(options.contains("key_key.jump:key.keyboard.space\n")
                && options.contains("key_key.sneak:key.keyboard.left.shift\n"), options);
    }
}
