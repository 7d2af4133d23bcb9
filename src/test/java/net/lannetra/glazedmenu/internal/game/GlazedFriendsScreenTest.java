/*
 * Opens the friends screen with the o key in a world where one other player has joined. It then
 * sends a request by nickname and accepts an incoming one. Each step is checked twice: once
 * against the shown texts and once against the outgoing and friends lists of the service. The test
 * reads that service from the client's social manager.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lannetra.glazedmenu.TestGame;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import standin.friends.FriendsService;

class GlazedFriendsScreenTest {
    @Test
    void sendsARequestByNameAndAcceptsAnIncomingOne() {
        TestGame.boot("glazedmenu.autotest=true");
        TestGame.run("play friends", "join Bob", "key o");
        assertInstanceOf(GlazedFriendsScreen.class, TestGame.screen());
        FriendsService service = Minecraft.getInstance().getPlayerSocialManager().friendsService();

        ShownText.click("Enter a nickname");
        // After the request is sent, "friend Bob" has the joined player send one of his own, which
        // the Accept below answers.
        TestGame.run("type Alice", "tick", "click Send Request", "friend Bob", "tick");
        assertEquals(List.of("Alice"), service.outgoing());
        ShownText.click("Requests (1)");
        String requests = TestGame.run("show");
        assertTrue(requests.contains("\"Wants to be friends\"") && requests.contains("\"Request sent\"")
                && requests.contains("\"Alice\""), requests);

        ShownText.click("Accept");
        TestGame.run("tick");
        // Accepting moves the joined player into the friends list, and the Friends tab then counts
        // one.
        assertEquals(List.of("Bob"), service.friends());
        ShownText.click("Friends (1)");
        String friends = TestGame.run("show");
        assertTrue(friends.contains("\"Bob\"") && friends.contains("\"Online\""), friends);
    }
}
