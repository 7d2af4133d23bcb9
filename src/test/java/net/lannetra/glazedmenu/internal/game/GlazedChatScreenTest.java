/*
 * Tests the chat screen in one world, "chat", where a second player, Bob, joins through a remote
 * client that records each payload sent to it. The tests cover tabs that sort messages, the typing
 * notice both ways, the item and coordinate buttons, the gear menu's toggles and their saved file,
 * and the HUD with no screen open. As the world is shared, each test puts back any setting it
 * changes, and a screen left open is closed after each test.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.mixin.ChatComponentAccessor;
import net.lannetra.glazedmenu.internal.net.ChatPayloads;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.game.RemoteClient;
import standin.game.Session;

/** The chat jobs in a world with a second, modded player, Bob. The pill's icon is at 55 220 in the 427x240 GUI. */
class GlazedChatScreenTest {
    /**
     * Bob's client, used to see what this client sends him.
     */
    private static RemoteClient bob;

    @BeforeAll
    static void world() throws Exception {
        TestGame.boot("glazedmenu.autotest=true");
        GlazedSettings.setTransitions(false);
        TestGame.run("play chat", "join Bob", "tick");
        // The handle is taken only after the tick that lets Bob join.
        bob = Session.remote("Bob");
    }

    @AfterEach
    void closeChat() {
        // Leaves the next test with no screen open.
        if (TestGame.screen() != null) TestGame.run("key escape");
    }

    @Test
    void sentAndReceivedMessagesAreCardsInTheirTabs() {
        TestGame.run("key t", "type hello there", "key enter", "tick", "say Bob hi Player, look", "tick", "key t");
        var messages = ((ChatComponentAccessor) Minecraft.getInstance().gui.hud.getChat()).glazedmenu$allMessages();
        // ChatLink.senderOf must map the first entry of the message list to Bob's profile id.
        assertEquals(bob.profile().id(), ChatLink.senderOf(messages.getFirst()));
        String all = TestGame.run("show");
        assertTrue(all.contains("\"<Player> hello there\"") && all.contains("\"Bob joined the game\""), all);

        ShownText.click("Players");
        String players = TestGame.run("show");
        assertTrue(players.contains("\"<Bob> hi Player, look\"") && players.contains("\"<Player> hello there\""), players);
        // The Players tab leaves out the join notice.
        assertFalse(players.contains("joined the game"), players);

        ShownText.click("Mentions");
        String mentions = TestGame.run("show");
        assertTrue(mentions.contains("\"<Bob> hi Player, look\""), mentions);
        // Mentions keeps Bob's line naming Player and drops the line Player sent.
        assertFalse(mentions.contains("hello there"), mentions);
        ShownText.click("All");
    }

    @Test
    void typingShowsBothWays() {
        TestGame.run("typing Bob on", "tick", "key t");
        // Bob's typing notice appears and goes once he stops.
        assertTrue(TestGame.run("show").contains("\"Bob is typing."));
        TestGame.run("typing Bob off", "tick");
        assertFalse(TestGame.run("show").contains("is typing"));

        TestGame.run("type hi", "tick", "key ctrl+a", "key backspace", "type /help", "tick", "key escape", "tick");
        var me = Minecraft.getInstance().player.getUUID();
        // Typing, clearing, then typing a command sends just one "typing" notice to Bob, and the
        // last notice is the stop.
        assertEquals(1, bob.payloads().stream().filter(new ChatPayloads.TypingOf(me, true)::equals).count());
        assertEquals(new ChatPayloads.TypingOf(me, false), bob.payloads().getLast());

        int before = bob.payloads().size();
        GlazedSettings.setChatHideTyping(true);
        TestGame.run("key t", "type hi", "tick", "key escape", "tick");
        GlazedSettings.setChatHideTyping(false);
        // With typing hidden, Bob gets no payload at all; the setting is put back straight after.
        assertEquals(before, bob.payloads().size());
    }

    @Test
    void showItemOncePerThreeSecondsAndShareCoordinates() {
        Minecraft.getInstance().player.setPos(12.5, 64, -7.2);
        TestGame.run("hold diamond 3", "key t", "click 55 220");
        ShownText.click("Show Diamond");
        // The second Show Diamond comes within three seconds of the first.
        TestGame.run("tick", "click 55 220");
        ShownText.click("Show Diamond");
        TestGame.run("tick");
        String shown = TestGame.run("show");
        // A split with limit -1 keeps trailing pieces, so pieces minus 1 counts the lines: only
        // one showing was sent.
        assertEquals(1, shown.split("Player is showing \\[Diamond\\] x3", -1).length - 1, shown);

        TestGame.run("click 55 220");
        ShownText.click("Share my coordinates");
        // The position 12.5, 64, -7.2 is shown floored, as 12, 64, -8.
        assertTrue(TestGame.run("show").contains("\"12, 64, -8\""));
    }

    @Test
    void gearMenuTogglesPersistAndKeepTheDraft() throws Exception {
        // A click in the menu's top padding (it starts at 141) is on no row
        TestGame.run("key t", "type meet at spawn", "click 345 223", "click 250 142");
        // The padding click changed nothing, so typing is not yet hidden.
        assertFalse(GlazedSettings.chatHideTyping());
        ShownText.click("Hide that I'm typing");
        ShownText.click("Show who is typing");
        ShownText.click("Show item button");
        // The draft typed before opening the menu is still there.
        assertTrue(TestGame.run("show").contains("\"meet at spawn\""), "the draft is kept");
        // Reads the saved config file straight from disk, so the three toggles must be saved
        // already.
        JsonObject saved = JsonParser.parseString(Files.readString(TestGame.dir().resolve("config/glazedmenu.json"))).getAsJsonObject();
        assertEquals(true, saved.get("chatHideTyping").getAsBoolean());
        assertEquals(false, saved.get("chatTyping").getAsBoolean());
        assertEquals(false, saved.get("chatShowcase").getAsBoolean());
        // Puts the three settings back for the other tests.
        GlazedSettings.setChatHideTyping(false);
        GlazedSettings.setChatTyping(true);
        GlazedSettings.setChatShowcase(true);
    }

    @Test
    void hudShowsTheCardsWithNoScreen() {
        TestGame.run("say Bob over here", "tick 5");
        assertNull(TestGame.screen());
        // A card leaves room for the sender's face: its text starts at 25 (vanilla's chat line at 4).
        assertTrue(TestGame.run("show").contains("text 25 189 \"<Bob> over here\""));
        TestGame.run("key t");
        assertInstanceOf(GlazedChatScreen.class, TestGame.screen());
    }
}
