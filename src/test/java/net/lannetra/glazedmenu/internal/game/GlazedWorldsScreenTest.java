/*
 * Drives the replacement world list, create, edit, LAN and warning screens against world folders
 * under the test game's saves directory. create goes through the list to the create screen, names
 * the world, runs the given setting steps and ends inside the new world. open leaves any world,
 * sets the game's world list and waits until it has read the worlds. choose searches and clicks a
 * row, and rows reads the names drawn at x 49. Several checks read files directly: level.json in a
 * world's folder, the zips in backups, and the mod's game config holding favourites and play
 * times. Tests share one game and its saves, so each uses its own world names.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.lannetra.glazedmenu.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GlazedWorldsScreenTest {
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
    }

    @Test
    void listSortsSearchesStarsKeepsTheStarAndRescans() throws IOException {
        create("List One");
        create("List Two");
        open();
        // choose returns the show output after the click, with the details pane filled.
        String shown = choose("list", "List One");
        assertEquals(List.of("List Two", "List One"), rows(shown)); // newest first
        // The details pane prints the value after its Size label, and a fresh world reads 1 KB.
        assertTrue(shown.matches("(?s).*\"Size\"\\s+text \\d+ \\d+ \"1 KB\".*"), shown);
        // Clicking Last Played flips the order to oldest first.
        assertEquals(List.of("List One", "List Two"), rows(TestGame.run("click Last Played", "show")));
        assertEquals(List.of("List Two"), rows(choose("two", "List Two")));

        clickAt(Pattern.compile("widget \\S+FlatButton \"\" (\\d+) (\\d+) 20 20"), 10); // the star
        assertTrue(Files.readString(TestGame.dir().resolve("config/glazedmenu-game.json")).contains("\"List Two\""));
        String after = TestGame.restart("click Singleplayer", "tick", "show");
        // After TestGame.restart the star is still there, listed under Favorites in the name
        // column.
        assertTrue(after.matches("(?s).*\"Favorites\"\\s+text 49 \\d+ \"List Two\".*"), after);

        Files.createDirectories(saves("Copied")); // behind the list's back
        Files.copy(saves("List One").resolve("level.json"), saves("Copied").resolve("level.json"));
        // The list has not seen the new folder, so searching for it finds nothing.
        assertTrue(TestGame.run("click Search worlds", "key ctrl+a", "type copied", "show").contains("No worlds match"));
        // F5 rescans the saves. The row that then matches shows List One, the name inside the
        // copied level.json.
        TestGame.run("key f5");
        assertEquals(List.of("List One"), rows(ShownText.until("\"List One\"")));
    }

    @Test
    void playLoadsTheWorldThroughTheLoadingLook() {
        create("Played");
        open();
        choose("played", "Played");
        String shown = TestGame.run("click Play", "show");
        assertInstanceOf(LevelLoadingScreen.class, TestGame.screen());
        assertTrue(shown.contains("\"Played\"") && shown.contains("Loading terrain"), shown);
        // After one tick no screen is set, yet the output still carries the world name and the
        // ready text.
        shown = TestGame.run("tick", "show");
        assertEquals(null, TestGame.screen());
        assertTrue(shown.contains("\"Played\"") && shown.contains("Ready to play"), shown); // fading into the world
        assertEquals("Played", playing());
    }

    @Test
    void createWritesTheSettingsAndLoadsTheWorld() throws IOException {
        // The setting steps run after the name is typed and before the final Create click.
        create("Made", () -> {
            ShownText.click("Creative");
            ShownText.click("World");
            TestGame.run("click Seed for the world generator", "type 12345", "click ON"); // structures off
        });
        String level = Files.readString(saves("Made").resolve("level.json"));
        // Each chosen setting is checked as its text in the saved level.json.
        for (String set : List.of("\"gameMode\": \"creative\"", "\"allowCommands\": true", "\"seed\": 12345,", "\"generateStructures\": false")) {
            assertTrue(level.contains(set), level);
        }
        assertEquals(GameType.CREATIVE, Minecraft.getInstance().gameMode.getPlayerMode());
    }

    @Test
    void editRenamesResetsTheIconAndBacksUpThenDeleteRemovesTheFolder() throws IOException {
        create("Edit Me");
        open();
        // A blank 64 by 64 PNG gives the world an icon for Reset Icon to delete.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", saves("Edit Me").resolve("icon.png").toFile());
        choose("edit me", "Edit Me");
        TestGame.run("click Edit", "click World Name", "key ctrl+a", "type Edited", "click Save");
        // Renaming rewrites the name in level.json while the folder keeps its old name.
        assertTrue(Files.readString(saves("Edit Me").resolve("level.json")).contains("\"name\": \"Edited\""));
        // The search still finds the world, now shown as Edited.
        choose("edit me", "Edited");
        TestGame.run("click Edit");
        assertInstanceOf(GlazedEditWorldScreen.class, TestGame.screen());
        ShownText.click("Reset Icon");
        assertFalse(Files.exists(saves("Edit Me").resolve("icon.png")));
        ShownText.click("Make Backup");
        // Make Backup must leave a zip in backups whose name ends in "_Edit Me.zip".
        assertTrue(backedUp("Edit Me"));

        choose("edit me", "Edited");
        TestGame.run("click Delete");
        assertTrue(Files.isDirectory(saves("Edit Me"))); // not before the confirm
        TestGame.run("click Delete");
        assertFalse(Files.exists(saves("Edit Me")));
    }

    @Test
    void openToLanWithAModeAndAnInvalidPort() {
        create("Lan");
        TestGame.run("key escape", "click Open to LAN");
        assertInstanceOf(GlazedWorldOptionsScreen.class, TestGame.screen());
        ShownText.click("LAN");
        TestGame.run("tick");
        ShownText.click("Creative");
        String shown = TestGame.run("click Port Number", "type abc", "tick", "show");
        // "abc" fails the port check, so the message shows and Apply Changes stays inactive.
        assertTrue(shown.contains("Port must be between 1024") && shown.matches("(?s).*\"Apply Changes\" [\\d ]+ inactive.*"), shown);
        TestGame.run("key ctrl+a", "type 25570", "tick", "click Apply Changes");
        Minecraft minecraft = Minecraft.getInstance();
        assertTrue(minecraft.getSingleplayerServer().isPublished());
        assertEquals(25570, minecraft.getSingleplayerServer().getPort());
        assertEquals(GameType.CREATIVE, minecraft.gameMode.getPlayerMode());
    }

    @Test
    void warningsShowInGlazedLookAndDoWhatVanillaDoes() throws IOException {
        create("Newer");
        create("Trial");
        leave();
        Path newer = saves("Newer").resolve("level.json"), trial = saves("Trial").resolve("level.json");
        // A dataVersion far above the game's makes the first world look newer than the game, and
        // adding a second pack makes the other one use experimental features.
        Files.writeString(newer, Files.readString(newer).replaceFirst("\"dataVersion\": \\d+", "\"dataVersion\": 999999"));
        Files.writeString(trial, Files.readString(trial).replace("\"vanilla\"", "\"vanilla\", \"trade_rebalance\""));
        open();
        choose("newer", "Newer");
        String shown = TestGame.run("click Play", "show");
        assertInstanceOf(GlazedWarningScreen.class, TestGame.screen());
        assertTrue(shown.contains("Downgrading a world is not supported"), shown);
        TestGame.run("click Cancel");
        choose("newer", "Newer");
        // Create Backup and Load writes a backup and then loads the world anyway.
        TestGame.run("click Play", "click Create Backup and Load", "tick");
        assertEquals("Newer", playing());
        assertTrue(backedUp("Newer"));
        open();
        choose("trial", "Trial");
        shown = TestGame.run("click Play", "show");
        assertInstanceOf(GlazedWarningScreen.class, TestGame.screen());
        assertTrue(shown.contains("using experimental features"), shown);
        TestGame.run("click Yes", "tick");
        assertEquals("Trial", playing());
    }

    @Test
    void playTimeIsCountedIntoTheGameFile() throws IOException, InterruptedException {
        create("Timed");
        // The world runs through four 60 ms waits, each followed by a show, before it is left.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(60);
            TestGame.run("show");
        }
        leave();
        // The total read here is the one the list's details show.
        assertTrue(PlayTimes.total(LoadingLook.worldKey("Timed")) >= 180); // what the list's details show
        String marks = Files.readString(TestGame.dir().resolve("config/glazedmenu-game.json"));
        // The config entry is keyed by "world:" and the name, and its total must have three or
        // more digits, starting with a non-zero one.
        assertTrue(marks.matches("(?s).*\"world:Timed\": \\{\\s+\"total\": [1-9]\\d{2,}.*"), marks);
    }

    private static Path saves(String folder) {
        return TestGame.dir().resolve("saves").resolve(folder);
    }

    /** Makes a world through the create screen, {@code settings} picking its settings; ends in the world. */
    private static void create(String name, Runnable... settings) {
        open();
        // Create New World is clicked only when the list did not already open the create screen.
        if (!(TestGame.screen() instanceof GlazedCreateWorldScreen)) TestGame.run("click Create New World");
        TestGame.run("click World Name", "key ctrl+a", "type " + name);
        for (Runnable setting : settings) setting.run();
        // This is the create screen's own Create button, and the tick lets the world load.
        TestGame.run("click Create New World", "tick");
        assertEquals(name, playing());
    }

    private static String playing() {
        return Minecraft.getInstance().getSingleplayerServer().getWorldData().getLevelName();
    }

    private static boolean backedUp(String folder) throws IOException {
        try (Stream<Path> zips = Files.list(TestGame.dir().resolve("backups"))) {
            // Backup zips are matched by the folder name after an underscore at the end of the
            // file name.
            return zips.anyMatch(zip -> zip.getFileName().toString().endsWith("_" + folder + ".zip"));
        }
    }

    private static void leave() {
        TestGame.run("key escape", "click Save and Quit to Title");
        assertInstanceOf(TitleScreen.class, TestGame.screen());
    }

    /** Leaves any world and opens the game's world list as the title screen does, once it has read the worlds. */
    private static void open() {
        // The list is opened as from the title, so any running world is left first.
        if (Minecraft.getInstance().level != null) leave();
        Minecraft.getInstance().gui.setScreen(new SelectWorldScreen(new TitleScreen()));
        // Polls up to 200 times, 10 ms apart, while the list still shows its reading message.
        for (int i = 0; i < 200 && TestGame.run("tick", "show").contains("Reading the worlds"); i++) LockSupport.parkNanos(10_000_000L);
    }

    /** Searches {@code query} and clicks the row of {@code name}. */
    private static String choose(String query, String name) {
        TestGame.run("click Search worlds", "key ctrl+a", "type " + query);
        ShownText.until("\"" + name + "\"");
        // [1-9]\d limits x to 10 to 99, so only the row in the list column matches. The name is
        // quoted, so any characters are safe, and the inset of 4 clicks inside the text.
        clickAt(Pattern.compile("text ([1-9]\\d) (\\d+) \"" + Pattern.quote(name) + "\""), 4); // its row, left of the details
        return TestGame.run("show");
    }

    private static void clickAt(Pattern pattern, int inset) {
        String shown = TestGame.run("show");
        Matcher match = pattern.matcher(shown);
        assertTrue(match.find(), shown);
        TestGame.run("click " + (Integer.parseInt(match.group(1)) + inset) + " " + (Integer.parseInt(match.group(2)) + inset));
    }


    /** The names in the list's rows, top to bottom. */
    private static List<String> rows(String shown) {
        // Only texts at x 49 count, and version lines in that column are dropped.
        return Pattern.compile("text 49 \\d+ \"([^\"]*)\"").matcher(shown).results().map(match -> match.group(1))
                .filter(text -> !text.contains("Version")).toList();
    }
}
