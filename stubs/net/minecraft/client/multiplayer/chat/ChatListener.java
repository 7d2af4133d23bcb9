// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer.chat;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

/** Takes the chat the server relays and puts what the player may see into the chat log. */
public class ChatListener {
    private final Minecraft minecraft;

    public ChatListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A player's chat message arrived from the server. */
    public void handlePlayerChatMessage(PlayerChatMessage message, GameProfile sender, ChatType.Bound boundChatType) {
        // Shown at once; the game can hold player messages back by the chat delay option.
        showMessageToPlayer(boundChatType, message, boundChatType.decorate(message.decoratedContent()), sender, false,
                Instant.now());
    }

    /** A message from the server that no player said. */
    public void handleSystemMessage(Component message, boolean overlay) {
        if (overlay) minecraft.gui.hud.setOverlayMessage(message);
        else minecraft.gui.hud.getChat().addServerSystemMessage(message);
    }

    /**
     * Adds a player's message to the chat log, unless the player hid or blocked its sender.
     * Returns whether it was shown.
     */
    private boolean showMessageToPlayer(ChatType.Bound boundChatType, PlayerChatMessage message, Component decoratedMessage,
                                        GameProfile sender, boolean onlyShowSecure, Instant received) {
        if (minecraft.getPlayerSocialManager().shouldHideMessageFrom(sender.id())) return false;
        minecraft.gui.hud.getChat().addPlayerMessage(decoratedMessage);
        return true;
    }
}
