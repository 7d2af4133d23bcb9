/*
 * Tests the replacement server list against a local server that the class serves on port 25570.
 * Most tests begin with open, which writes the server list file directly and then sets the game's
 * multiplayer screen, so the replacement must take its place. saved reads the file back as "name
 * address pack-status" strings, giving a check that does not depend on what is drawn. choose and
 * clickStar find a widget's coordinates in the show output and pass them to click. click adds an
 * inset so the click lands inside the widget rather than on its corner.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lannetra.glazedmenu.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.net.LocalServers;

class GlazedServersScreenTest {
    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
        // Only 25570 answers pings at first, so any other local port in a list is unreachable
        // until a test serves it.
        TestGame.run("serve 25570 Test World");
    }

    @Test
    void listAddsSavesSearchesReordersStarsAndRefreshes() throws IOException {
        open();
        add("Alpha", "localhost:25570", "Enabled");
        add("Beta", "localhost:25571", "Disabled");
        // The packs choice is saved as the resource pack status: Enabled becomes ENABLED and
        // Disabled becomes DISABLED. Servers written by open keep PROMPT.
        assertEquals(List.of("Alpha localhost:25570 ENABLED", "Beta localhost:25571 DISABLED"), saved());
        // After TestGame.restart the list is reached again through Multiplayer and the safety
        // screen's Proceed, so both rows must come from the saved file.
        String after = TestGame.restart("click Multiplayer", "click Proceed", "show");
        assertTrue(after.contains("screen " + GlazedServersScreen.class.getName()) && after.contains("\"Alpha\"")
                && after.contains("\"Beta\""), after);

        TestGame.run("click Search servers", "type bet");
        String shown = TestGame.run("show");
        assertTrue(shown.contains("\"Beta\"") && !shown.contains("\"Alpha\""), shown);
        // Clears the search so the following steps see both rows again.
        TestGame.run("key ctrl+a", "key backspace");

        // Shift+up moves the chosen server up one place, and the new order is saved at once.
        TestGame.run("key shift+up"); // Beta, just added, is chosen
        assertEquals(List.of("Beta localhost:25571 DISABLED", "Alpha localhost:25570 ENABLED"), saved());

        clickStar();
        // Favourites are kept by address in the mod's game config file, not in the server list.
        assertTrue(Files.readString(TestGame.dir().resolve("config/glazedmenu-game.json")).contains("\"localhost:25571\""));
        // Waits until the unserved address has failed its ping, then checks that the Favorites
        // heading is shown.
        assertTrue(ShownText.until("Can't connect to server").contains("\"Favorites\""));

        // Serving the second port and pressing F5 pings again, so that entry must come to show the
        // served name.
        TestGame.run("serve 25571 Second", "key f5");
        ShownText.until("\"Second\"");
    }

    @Test
    void editMovesTheAddressAndItsStarAndRefusesAnInvalidOne() throws IOException {
        open("Gamma", "localhost:25580");
        choose("Gamma");
        clickStar();
        // The space in the address fails the check, so the error shows and Done stays inactive.
        TestGame.run("click Edit", "click Server Address", "key ctrl+a", "type local host:1");
        String shown = TestGame.run("show");
        assertTrue(shown.contains("\"Not a valid address\"") && Pattern.compile("\"Done\" [\\d ]+ inactive").matcher(shown).find(), shown);
        TestGame.run("key ctrl+a", "type localhost:25581", "click Done");
        // Editing changes only the address. The name and the PROMPT status written by open stay,
        // and the star moves from the old address to the new one.
        assertEquals(List.of("Gamma localhost:25581 PROMPT"), saved());
        assertTrue(TestGame.run("show").contains("\"localhost:25581\""));
        assertTrue(GameMarks.isFavoriteServer("localhost:25581"));
        assertFalse(GameMarks.isFavoriteServer("localhost:25580"));
    }

    @Test
    void deleteRemovesTheServerAfterTheConfirm() {
        open("Delta", "localhost:25590", "Echo", "localhost:25591");
        choose("Delta");
        TestGame.run("click Delete");
        // The first Delete only asks, so the file still holds both servers until the confirm
        // screen's own Delete.
        assertEquals(2, saved().size());
        TestGame.run("click Delete");
        assertEquals(List.of("Echo localhost:25591 PROMPT"), saved());
        assertInstanceOf(GlazedServersScreen.class, TestGame.screen());
    }

    @Test
    void pingShowsTheServedAddressOnlineAndAnotherUnreachable() {
        open("Live", "localhost:25570", "Dead", "localhost:25599");
        // Waits first for the served world's player count, then for the unreachable one to fail,
        // before checking the summary line.
        ShownText.until("\"0/20\"");
        String shown = ShownText.until("\"Can't connect to server\"");
        assertTrue(shown.contains("\"Test World\"") && shown.contains("\"2 servers · 1 online\""), shown);
    }

    @Test
    void joinAndDirectConnectReachTheConnectScreen() throws IOException {
        open("Live", "localhost:25570");
        choose("Live");
        TestGame.run("click Join Server");
        assertInstanceOf(ConnectScreen.class, TestGame.screen());
        // A few ticks let the connection start, after which the current server must be the joined
        // address.
        TestGame.run("tick 3");
        assertEquals("localhost:25570", Minecraft.getInstance().getCurrentServer().ip);

        // A second server is served on 25575 and the running connection is kicked before the list
        // is opened again.
        TestGame.run("serve 25575", "kick");
        open("Live", "localhost:25570");
        TestGame.run("click Direct Connection", "key ctrl+a", "type localhost:25575", "click Join Server");
        assertInstanceOf(ConnectScreen.class, TestGame.screen());
        // A direct connection stores the typed address as lastServer in options.txt.
        assertTrue(Files.readAllLines(TestGame.dir().resolve("options.txt")).contains("lastServer:localhost:25575"));
        TestGame.run("tick 3");
        assertEquals("localhost:25575", Minecraft.getInstance().getCurrentServer().ip);
    }

    @Test
    void disconnectedShowsTheReasonCopiesItAndReconnects() {
        open("Live", "localhost:25570");
        choose("Live");
        TestGame.run("click Join Server", "tick 3", "kick Server closed for maintenance");
        assertInstanceOf(GlazedDisconnectedScreen.class, TestGame.screen());
        assertTrue(TestGame.run("show").contains("\"Server closed for maintenance\""));
        TestGame.run("click Copy the reason");
        // Copying puts the screen title and the reason on two lines.
        assertEquals("Connection Lost\nServer closed for maintenance", TestGame.run("clipboard").strip());
        TestGame.run("click Reconnect", "tick 3");
        Minecraft minecraft = Minecraft.getInstance();
        assertEquals("localhost:25570", minecraft.getCurrentServer().ip);
        // After Reconnect, the served side must have a player with this client's profile id again.
        assertTrue(LocalServers.player(minecraft.getGameProfile().id()) != null);

        // The list the game opens on leaving goes back where the game sends it: the title screen.
        TestGame.run("key escape", "click Disconnect", "click Back");
        assertInstanceOf(TitleScreen.class, TestGame.screen());
    }

    /** Writes the server list (name, address pairs) and opens the game's server list, as the title screen does. */
    private static void open(String... pairs) {
        ServerList list = new ServerList(Minecraft.getInstance());
        // Reads the arguments as name, address pairs. An odd count makes pairs[i + 1] run past the
        // end and throw.
        for (int i = 0; i < pairs.length; i += 2) list.add(new ServerData(pairs[i], pairs[i + 1], ServerData.Type.OTHER), false);
        list.save();
        // The game's own screen is set, and the assertion checks it was swapped for the
        // replacement.
        Minecraft.getInstance().gui.setScreen(new JoinMultiplayerScreen(new TitleScreen()));
        assertInstanceOf(GlazedServersScreen.class, TestGame.screen());
    }

    private static void add(String name, String address, String packs) {
        // ctrl+a makes the typed name replace whatever the name field starts with.
        TestGame.run("click Add Server", "click Server Name", "key ctrl+a", "type " + name,
                "click Server Address", "type " + address, "click " + packs, "click Done");
    }

    private static List<String> saved() {
        ServerList list = new ServerList(Minecraft.getInstance());
        list.load();
        List<String> servers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ServerData server = list.get(i);
            // getResourcePackStatus prints as its enum name, such as PROMPT.
            servers.add(server.name + " " + server.ip + " " + server.getResourcePackStatus());
        }
        return servers;
    }

    /** Clicks a list row by the name it shows. */
    private static void choose(String name) {
        // Captures the x and y of the name's text line and clicks its top-left corner. The name
        // goes into the regex unquoted, so it must hold no regex metacharacters.
        click(Pattern.compile("text (\\d+) (\\d+) \"" + name + "\""), 0);
    }

    /** The star is an icon button with no message, at the top right of the details pane. */
    private static void clickStar() {
        // An inset of 10 into the 20 by 20 button clicks its centre.
        click(Pattern.compile("widget \\S+FlatButton \"\" (\\d+) (\\d+) 20 20"), 10);
    }

    /**
     * Uses the first match only, with groups 1 and 2 as x and y. If nothing matches, the test
     * fails with the whole output.
     */
    private static void click(Pattern pattern, int inset) {
        String shown = TestGame.run("show");
        Matcher match = pattern.matcher(shown);
        assertTrue(match.find(), shown);
        TestGame.run("click " + (Integer.parseInt(match.group(1)) + inset) + " " + (Integer.parseInt(match.group(2)) + inset));
    }

}
