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
    /** Clicks the drawn text that starts with {@code label}. */
    private static void click(String label) {
        for (String line : TestGame.run("show").split("\n")) {
            String[] parts = line.split(" ", 4);
            if (parts[0].equals("text") && parts[3].startsWith("\"" + label)) {
                TestGame.run("click " + (Integer.parseInt(parts[1]) + 2) + " " + (Integer.parseInt(parts[2]) + 3));
                return;
            }
        }
        throw new AssertionError("no text " + label);
    }

    @Test
    void sendsARequestByNameAndAcceptsAnIncomingOne() {
        TestGame.boot("glazedmenu.autotest=true");
        TestGame.run("play friends", "join Bob", "key o");
        assertInstanceOf(GlazedFriendsScreen.class, TestGame.screen());
        FriendsService service = Minecraft.getInstance().getPlayerSocialManager().friendsService();

        click("Enter a nickname");
        TestGame.run("type Alice", "tick", "click Send Request", "friend Bob", "tick");
        assertEquals(List.of("Alice"), service.outgoing());
        click("Requests (1)");
        String requests = TestGame.run("show");
        assertTrue(requests.contains("\"Wants to be friends\"") && requests.contains("\"Request sent\"")
                && requests.contains("\"Alice\""), requests);

        click("Accept");
        TestGame.run("tick");
        assertEquals(List.of("Bob"), service.friends());
        click("Friends (1)");
        String friends = TestGame.run("show");
        assertTrue(friends.contains("\"Bob\"") && friends.contains("\"Online\""), friends);
    }
}
