/*
 * Exposes the chat component's private list of stored messages through a generated getter;
 * ChatListenerMixin reads its first entry as the newest message.
 */
package net.lannetra.glazedmenu.internal.mixin;

import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChatComponent.class)
public interface ChatComponentAccessor {
    @Accessor("allMessages") List<GuiMessage> glazedmenu$allMessages();
}
