// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

import java.time.Instant;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** A line a player said: who, the text as sent, when, and any server-replaced content. */
public record PlayerChatMessage(UUID sender, String signedContent, Instant timeStamp, @Nullable Component unsignedContent) {

    public Component decoratedContent() {
        return this.unsignedContent != null ? this.unsignedContent : Component.literal(this.signedContent);
    }
}
