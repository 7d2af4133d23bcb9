package net.lannetra.glazedmenu.internal.keys;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.game.ShownText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;

import org.junit.jupiter.api.Test;

class GameControlsScreenTest {
    private static String shown(String... lines) {
        TestGame.run(lines);
        return TestGame.run("tick", "show");
    }

    @Test
    void rebindUnbindAndResetReachOptionsTxtAndConflictsAreMarked() {
        Minecraft minecraft = TestGame.boot("glazedmenu.autotest=true");
        minecraft.gui.setScreen(new ControlsScreen(null, minecraft.options));
        assertInstanceOf(GameControlsScreen.class, TestGame.screen());
        ShownText.click("Space");
        assertTrue(shown("click Rebind", "key j").contains("\"On J · 1\""));
        // Vanilla key binds have no modifiers: on Fabric a combination binds its key alone.
        assertTrue(shown("click Rebind", "key shift+k").contains("\"On K · 1\""));
        String conflict = shown("click Rebind", "key w");
        assertTrue(conflict.contains("\"On W · 2\"") && conflict.contains("\"2 key binds share a key\""), conflict);
        assertTrue(shown("click Reset").contains("\"On W · 1\"")); // Jump's reset: back on Space
        assertTrue(shown("click Rebind", "key escape").contains("\"Nothing is bound to this key\"")); // Walk Forwards
        TestGame.run("click Done");
        String options = ShownText.options();
        assertTrue(options.contains("key_key.forward:key.keyboard.unknown\n")
                && options.contains("key_key.jump:key.keyboard.space\n"), options);
    }
}
