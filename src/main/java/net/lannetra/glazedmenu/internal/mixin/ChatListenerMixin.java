/*
 * After the game shows a player chat message, records which player sent it against the GuiMessage
 * just added, by handing both to ChatLink.noteSender. The injection runs at the return of
 * showMessageToPlayer and reads the chat component's stored message list through
 * ChatComponentAccessor.
 */
package net.lannetra.glazedmenu.internal.mixin;

import com.mojang.authlib.GameProfile;

import java.time.Instant;
import java.util.List;

import net.lannetra.glazedmenu.internal.game.ChatLink;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChatListener.class)
public abstract class ChatListenerMixin {
    @Shadow @Final private Minecraft minecraft;

    @Inject(method = "showMessageToPlayer", at = @At("RETURN"))
    private void glazedmenu$noteSender(
            ChatType.Bound boundChatType, PlayerChatMessage message, Component decoratedMessage, GameProfile sender,
            boolean onlyShowSecure, Instant received, CallbackInfoReturnable<Boolean> info
    ) {
        // Skips when showMessageToPlayer returned false; only a true result is taken to mean a new
        // entry was added that can be matched.
        if (!info.getReturnValueZ()) return;

        List<GuiMessage> messages = ((ChatComponentAccessor) minecraft.gui.hud.getChat()).glazedmenu$allMessages();
        if (messages.isEmpty()) return;

        // The list's first entry is taken as the newest message; entries whose source is not
        // PLAYER are skipped so this sender is never linked to a non-player line.
        GuiMessage newest = messages.getFirst();
        if (newest.source() != GuiMessageSource.PLAYER) return;
        ChatLink.noteSender(newest, message.sender());
    }
}
