package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;

import org.junit.jupiter.api.Test;

class GamePacksScreenTest {
    private static Path pack(Path folder, String name) throws IOException {
        Path pack = Files.createDirectories(folder.resolve(name));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"description\":\"The " + name + " pack\",\"pack_format\":75}}");
        return pack;
    }

    private static void open() {
        TestGame.run("click Options...", "scroll 200 70 -20");
        ShownText.click("More");
        ShownText.click("Select Resource Packs");
        assertInstanceOf(GamePacksScreen.class, TestGame.screen());
    }

    /** Presses one of a pack row's actions: 0 remove, 1 down, 2 up (the row's title is drawn at x 56). */
    private static void action(String pack, int slot) {
        ShownText.click(pack, 88 - 16 * slot, 10);
        TestGame.run("tick");
    }

    @Test
    void selectionIsSavedInOrderOnCloseAndDroppedPacksAreCopiedAfterTheConfirm() throws IOException {
        TestGame.boot("glazedmenu.autotest=true");
        Path packs = TestGame.dir().resolve("resourcepacks");
        pack(packs, "alpha");
        pack(packs, "beta");
        open();
        TestGame.run("click Look for new packs in the folder", "tick");
        ShownText.click("alpha");
        TestGame.run("tick");
        ShownText.click("beta");
        TestGame.run("tick");
        action("alpha", 2);
        TestGame.run("click Done");
        assertTrue(ShownText.options().contains("resourcePacks:[\"vanilla\",\"file/beta\",\"file/alpha\"]\n"), ShownText.options());

        TestGame.run("key escape");
        open();
        action("beta", 0);
        Path gamma = pack(Files.createTempDirectory("dropped"), "gamma");
        TestGame.run("drop " + gamma);
        assertInstanceOf(ConfirmPopup.class, TestGame.screen());
        assertTrue(TestGame.run("show").contains("\"gamma\""));
        TestGame.run("click Yes", "tick");
        assertTrue(Files.exists(packs.resolve("gamma/pack.mcmeta")));
        assertTrue(TestGame.run("show").contains("\"gamma\""));
        TestGame.run("click Done");
        assertTrue(ShownText.options().contains("resourcePacks:[\"vanilla\",\"file/alpha\"]\n"), ShownText.options());
    }
}
