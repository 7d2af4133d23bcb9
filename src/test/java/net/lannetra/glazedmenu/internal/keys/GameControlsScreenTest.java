/*
 * Opens the vanilla controls screen, which GameControlsScreen replaces, and on the Jump row (drawn
 * as Space) rebinds, resets and unbinds. After each step it checks the row's key label, how many
 * binds share that key and the conflict notice. Done must then leave the unbound forward key and
 * the restored jump key in options.txt.
 */
package net.lannetra.glazedmenu.internal.keys;

import static net.lannetra.glazedmenu.internal.game.ShownText.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import net.lannetra.glazedmenu.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;

import org.junit.jupiter.api.Test;

class GameControlsScreenTest {
    @Test
    void rebindUnbindAndResetReachOptionsTxtAndConflictsAreMarked() throws IOException {
        Minecraft minecraft = TestGame.boot("glazedmenu.autotest=true");
        minecraft.gui.setScreen(new ControlsScreen(null, minecraft.options));
        assertInstanceOf(GameControlsScreen.class, TestGame.screen());
        click("Space");
        assertTrue(shows("click Rebind\nkey j\ntick", "On J · 1"));
        // Vanilla key binds have no modifiers: on Fabric a combination binds its key alone.
        assertTrue(shows("click Rebind\nkey shift+k\ntick", "On K · 1"));
        // W is Walk Forwards' default, so moving Jump onto W makes two binds share one key.
        assertTrue(shows("click Rebind\nkey w\ntick", "On W · 2", "2 key binds share a key"));
        assertTrue(shows("click Reset\ntick", "On W · 1")); // Jump's reset
        assertTrue(shows("click Rebind\nkey escape\ntick", "Nothing is bound to this key")); // Walk Forwards'
        // options.txt is read only after Done has closed the screen.
        TestGame.run("click Done");
        assertTrue(options().contains("key_key.forward:key.keyboard.unknown\n") && options().contains("key_key.jump:key.keyboard.space\n"));
    }
}
