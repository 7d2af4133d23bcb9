/*
 * Tests how chat extras are relayed between clients in one game session with two remote players:
 * Bob runs the mod and Carl joins as a vanilla client. Setup builds a single shared world for all
 * three tests, so the payloads and chat lines the remote clients collect build up across tests.
 * The showcase test relies on the server's three-second cooldown between broadcasts. The codec
 * test round-trips the payloads through a buffer without the game and checks their wire size.
 */
package net.lannetra.glazedmenu.internal.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.game.ChatLink;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.game.RemoteClient;
import standin.game.Session;

class ChatRelayTest {
    /**
     * Bob's client has the mod's receivers, so payloads relayed by the server reach it.
     */
    private static RemoteClient bob;
    /**
     * Carl joins as vanilla and shows what a client without the receivers is sent.
     */
    private static RemoteClient carl;

    @BeforeAll
    static void world() {
        TestGame.boot("glazedmenu.autotest=true");
        TestGame.run("play relay", "join Bob", "join Carl vanilla", "tick");
        bob = Session.remote("Bob");
        carl = Session.remote("Carl");
    }

    @Test
    void typingIsRelayedToEveryOtherModdedClient() {
        Minecraft minecraft = Minecraft.getInstance();
        // Bob's typing state reaches this client after a tick; turning it off must empty the list
        // rather than leave a stale name.
        TestGame.run("typing Bob on", "tick");
        assertEquals(List.of("Bob"), ChatLink.typingNames(minecraft));
        TestGame.run("typing Bob off", "tick");
        assertEquals(List.of(), ChatLink.typingNames(minecraft));

        // In the other direction, this client's own typing flag goes to the server, which relays
        // it as TypingOf carrying this player's UUID.
        ChatLink.send(new ChatPayloads.Typing(true));
        TestGame.run("tick");
        UUID me = minecraft.player.getUUID();
        assertTrue(bob.payloads().contains(new ChatPayloads.TypingOf(me, true)), bob.payloads()::toString);
        // Carl's client has no receiver for it, so the server sends him nothing.
        assertTrue(carl.payloads().isEmpty(), carl.payloads()::toString);
    }

    @Test
    void showcaseIsBroadcastOncePerThreeSecondsAndNeverForAnEmptyHand() throws InterruptedException {
        // An empty hand must never produce a showing line, so Carl's count stays at 0.
        Session.holdLocal(ItemStack.EMPTY);
        ChatLink.send(new ChatPayloads.Showcase());
        TestGame.run("tick");
        assertEquals(0, showings(carl));

        // With three diamonds held, the broadcast reaches even vanilla Carl as a plain chat line
        // ending in the stack count, " x3".
        TestGame.run("hold diamond 3");
        ChatLink.send(new ChatPayloads.Showcase());
        TestGame.run("tick");
        assertEquals(1, showings(carl));
        String line = carl.chat().getLast().getString();
        assertTrue(line.startsWith("Player is showing") && line.endsWith(" x3"), line);

        // A second send within three seconds is dropped, so Bob still sees only one showing.
        ChatLink.send(new ChatPayloads.Showcase());
        TestGame.run("tick");
        assertEquals(1, showings(bob));

        // Waiting 3.1 seconds outlasts the cooldown, so the next send gives Bob a second line.
        Thread.sleep(3_100);
        ChatLink.send(new ChatPayloads.Showcase());
        TestGame.run("tick");
        assertEquals(2, showings(bob));
    }

    @Test
    void payloadsSurviveTheirCodecs() {
        UUID player = UUID.randomUUID();
        ByteBuf buffer = Unpooled.buffer();
        ChatPayloads.TypingOf.CODEC.encode(buffer, new ChatPayloads.TypingOf(player, true));
        ChatPayloads.Typing.CODEC.encode(buffer, new ChatPayloads.Typing(false));
        ChatPayloads.Showcase.CODEC.encode(buffer, new ChatPayloads.Showcase());
        // Sixteen bytes for the UUID plus one for TypingOf's flag, one for Typing's flag and none
        // for the empty Showcase.
        assertEquals(16 + 1 + 1, buffer.readableBytes());
        // Decoding in the same order as encoding must consume exactly what was written and leave
        // nothing behind.
        assertEquals(new ChatPayloads.TypingOf(player, true), ChatPayloads.TypingOf.CODEC.decode(buffer));
        assertEquals(new ChatPayloads.Typing(false), ChatPayloads.Typing.CODEC.decode(buffer));
        assertEquals(new ChatPayloads.Showcase(), ChatPayloads.Showcase.CODEC.decode(buffer));
        assertEquals(0, buffer.readableBytes());
    }

    private static long showings(RemoteClient client) {
        // Counts the chat lines containing " is showing ", the text the showcase broadcast
        // produces.
        return client.chat().stream().map(Component::getString).filter(text -> text.contains(" is showing ")).count();
    }
}
