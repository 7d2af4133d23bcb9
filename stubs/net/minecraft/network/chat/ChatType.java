// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

import java.util.Optional;

/** How a chat line is framed: a translation taking the sender's name and the content. */
public record ChatType(String translationKey) {
    public static final ChatType CHAT = new ChatType("chat.type.text");
    public static final ChatType EMOTE_COMMAND = new ChatType("chat.type.emote");
    public static final ChatType MSG_COMMAND_INCOMING = new ChatType("commands.message.display.incoming");
    public static final ChatType SAY_COMMAND = new ChatType("chat.type.announcement");

    public static Bound bind(ChatType type, Component name) {
        return new Bound(type, name, Optional.empty());
    }

    public record Bound(ChatType chatType, Component name, Optional<Component> targetName) {
        public Component decorate(Component content) {
            return Component.translatable(this.chatType.translationKey(), this.name, content);
        }
    }
}
