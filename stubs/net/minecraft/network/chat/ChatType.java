// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

/** How a chat line is framed: a translation taking the sender's name and the content. */
public record ChatType(String translationKey) {
    public static final ChatType CHAT = new ChatType("chat.type.text");
    public static Bound bind(ChatType type, Component name) {
        return new Bound(type, name);
    }

    public record Bound(ChatType chatType, Component name) {
        public Component decorate(Component content) {
            return Component.translatable(this.chatType.translationKey(), this.name, content);
        }
    }
}
