/*
 * Defines three custom payloads under the glazedmenu namespace. Each one pairs a Type id with a
 * StreamCodec that writes its fields in the order they are declared. Typing carries only a flag,
 * TypingOf adds the UUID of the player it is about, and Showcase has no fields at all.
 */
package net.lannetra.glazedmenu.internal.net;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ChatPayloads {
    private ChatPayloads() {
    }

    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("glazedmenu", name);
    }

    public record Typing(boolean typing) implements CustomPacketPayload {
        public static final Type<Typing> TYPE = new Type<>(id("typing"));
        /**
         * Encodes the single boolean, and decoding passes it straight to the record constructor.
         */
        public static final StreamCodec<ByteBuf, Typing> CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, Typing::typing, Typing::new);

        @Override
        public Type<Typing> type() {
            return TYPE;
        }
    }

    public record TypingOf(UUID player, boolean typing) implements CustomPacketPayload {
        public static final Type<TypingOf> TYPE = new Type<>(id("typing_of"));
        /**
         * The UUID is written before the boolean, and decoding reads them back in the same order.
         */
        public static final StreamCodec<ByteBuf, TypingOf> CODEC =
                StreamCodec.composite(UUIDUtil.STREAM_CODEC, TypingOf::player,
                        ByteBufCodecs.BOOL, TypingOf::typing, TypingOf::new);

        @Override
        public Type<TypingOf> type() {
            return TYPE;
        }
    }

    public record Showcase() implements CustomPacketPayload {
        public static final Type<Showcase> TYPE = new Type<>(id("showcase"));
        /**
         * The unit codec writes no bytes and always decodes to this one shared instance.
         */
        public static final StreamCodec<ByteBuf, Showcase> CODEC = StreamCodec.unit(new Showcase());

        @Override
        public Type<Showcase> type() {
            return TYPE;
        }
    }
}
