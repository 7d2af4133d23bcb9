/*
 * Checks the resource pack screen. Two packs are made in the game's pack folder and picked up by a
 * rescan; the order chosen is saved to the options file on Done. A pack folder dropped from
 * outside is copied in only after the confirm popup.
 */
package net.lannetra.glazedmenu.internal.game;

import static net.lannetra.glazedmenu.internal.game.ShownText.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;

import org.junit.jupiter.api.Test;

class GamePacksScreenTest {
    /**
     * Writes a folder holding a pack.mcmeta whose description is "The " plus the name.
     */
    private static Path pack(Path folder, String name) throws IOException {
        Path pack = Files.createDirectories(folder.resolve(name));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"description\":\"The " + name + "\",\"pack_format\":75}}");
        return pack;
    }

    private static void open() {
        TestGame.run("click Options...", "scroll 200 70 -20");
        click("More");
        click("Select Resource Packs");
    }

    /** One of an in-use pack's actions: 0 remove, 1 down, 2 up. */
    private static void action(String pack, int slot) {
        // The action buttons sit 16 apart from x offset 88: remove at 88, down at 72, up at 56.
        click(pack, 88 - 16 * slot, 10);
        TestGame.run("tick");
    }

    @Test
    void selectionIsSavedInOrderOnCloseAndDroppedPacksAreCopiedAfterTheConfirm() throws IOException {
        Path packs = TestGame.boot("glazedmenu.autotest=true").getResourcePackDirectory();
        pack(packs, "alpha");
        pack(packs, "beta");
        open();
        // The rescan finds the two packs made after boot.
        TestGame.run("click Look for new packs in the folder", "tick");
        click("alpha");
        click("beta");
        TestGame.run("tick");
        action("alpha", 2);
        TestGame.run("click Done");
        // Picking alpha then beta and moving alpha up saves vanilla, beta, alpha.
        assertTrue(options().contains("resourcePacks:[\"vanilla\",\"file/beta\",\"file/alpha\"]\n"), options());

        TestGame.run("key escape");
        open();
        action("beta", 0);
        Path gamma = pack(Files.createTempDirectory("dropped"), "gamma");
        TestGame.run("drop " + gamma);
        // The drop must first ask, through the popup.
        assertInstanceOf(ConfirmPopup.class, TestGame.screen());
        assertTrue(shows("click Yes\ntick", "gamma"));
        // Yes copies gamma into the pack folder.
        assertTrue(Files.exists(packs.resolve("gamma/pack.mcmeta")));
        TestGame.run("click Done");
        // The saved list lacks beta, which was removed, and gamma, which was copied but not
        // picked.
        assertTrue(options().contains("resourcePacks:[\"vanilla\",\"file/alpha\"]\n"), options());
    }
}
