/*
 * Checks the replaced key binds screen's search, its Conflicts, Unbound and Changed tabs and its
 * bulk reset against the booted game's 22 key binds. The cases share one booted game, but each one
 * starts through fresh, which puts every bind back at its default and reopens the screen. So no
 * case inherits binds from another.
 */
package net.lannetra.glazedmenu.internal.keys;

import static net.lannetra.glazedmenu.internal.game.ShownText.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import net.lannetra.glazedmenu.TestGame;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GlazedKeysScreenTest {
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
    }

    /** The key binds screen (replaced by ours), all binds at defaults, drawn once to place the rows' buttons. */
    private static void fresh() {
        Minecraft minecraft = Minecraft.getInstance();
        // Putting every bind back at its default first keeps the conflict, changed and unbound
        // counts independent of earlier cases.
        for (KeyMapping mapping : minecraft.options.keyMappings) mapping.setKey(mapping.getDefaultKey());
        minecraft.gui.setScreen(new KeyBindsScreen(null, minecraft.options));
        TestGame.run("tick");
    }

    private static boolean search(String query, String... texts) {
        fresh();
        // Ctrl+F focuses the search field, and typing the query and reading the frame happen in
        // one console run.
        return shows("key ctrl+f\ntype " + query, texts);
    }

    private static boolean tab(String name, String... texts) {
        click(name);
        return shows("tick", texts);
    }

    @Test
    void searchFindsByNameByModAndByExactKey() {
        // A plain word matches by name, @ matches by mod id, and =e matches only the binds whose
        // key is exactly E.
        assertTrue(search("jump", "1 of 22 key binds", "Jump"));
        assertTrue(search("@minecraft", "22 of 22 key binds"));
        assertTrue(search("@samplespec", "No key binds match"));
        assertTrue(search("=e", "1 of 22 key binds", "Open/Close Inventory"));
    }

    @Test
    void aBindMovedOntoAnothersKeyConflictsButUnboundBindsDoNot() {
        fresh();
        // Clicking a row's key and then pressing a key rebinds it; here Jump moves onto Walk
        // Forwards' W.
        TestGame.run("click Space", "key w", "tick");
        assertTrue(tab("Conflicts", "2 of 22 key binds", "Also: Walk Forwards", "Also: Jump"));
        // Each W row is clicked and Escape unbinds it, leaving two unbound binds that no longer
        // count as a conflict.
        TestGame.run("click W", "key escape", "click W", "key escape", "tick");
        assertTrue(tab("Conflicts", "No key binds share a key"));
        assertTrue(tab("Unbound", "2 of 22 key binds"));
    }

    @Test
    void changedTabListsTheChangedBindsAndBulkResetRunsAfterTheConfirm() throws IOException {
        fresh();
        TestGame.run("click Space", "key j", "click Left Shift", "key k", "tick");
        assertTrue(tab("Changed", "2 of 22 key binds", "Sneak", "Jump"));
        assertTrue(shows("click 317 218", "Reset 2 key binds?")); // the bottom bar's Reset asks first
        // Confirming resets both changed binds, so Done writes their defaults back to options.txt.
        assertTrue(shows("click Reset\ntick", "Every key bind is at its default"));
        TestGame.run("click Done");
        assertTrue(options().contains("key_key.jump:key.keyboard.space\n") && options().contains("key_key.sneak:key.keyboard.left.shift\n"));
    }
}
