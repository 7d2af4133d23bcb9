/*
 * Boots a world in which one other player has joined and said a line in chat, then opens the
 * social screen with the p key. It checks that the chat line is listed, that the hide button hides
 * that player and that the message button opens chat with a /msg command ready. The row's buttons
 * are found from the y of the player's name and fixed x positions.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.game.Session;

class GlazedSocialScreenTest {
    @BeforeAll
    static void world() {
        TestGame.boot("glazedmenu.autotest=true");
        TestGame.run("play social", "join Bob", "say Bob hey", "tick");
    }

    @Test
    void listsHidesAndMessagesThePlayer() {
        TestGame.run("key p");
        String shown = TestGame.run("show");
        assertInstanceOf(GlazedSocialScreen.class, TestGame.screen());
        assertTrue(shown.contains("\"<Bob> hey\""), shown);
        // Bob's row: his name at y, then the report, hide and message buttons 18 px apart from the right.
        int y = Integer.parseInt(shown.split(" \"Bob\"")[0].replaceAll("(?s).*text \\d+ ", "")) + 4;
        TestGame.run("click 319 " + y);
        assertTrue(Minecraft.getInstance().getPlayerSocialManager().isHidden(Session.remote("Bob").profile().id()));
        assertTrue(TestGame.run("show").contains("\"Hidden\""));

        // The button at x 301, 18 px left of the hide button, starts a message.
        TestGame.run("click 301 " + y);
        assertInstanceOf(GlazedChatScreen.class, TestGame.screen());
        assertTrue(TestGame.run("show").contains("\"/msg Bob \""));
    }
}
