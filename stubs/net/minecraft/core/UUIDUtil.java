// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public UUID decode(ByteBuf buffer) {
            long most = buffer.readLong();
            long least = buffer.readLong();
            return new UUID(most, least);
        }

        @Override
        public void encode(ByteBuf buffer, UUID value) {
            buffer.writeLong(value.getMostSignificantBits());
            buffer.writeLong(value.getLeastSignificantBits());
        }
    };

    private UUIDUtil() {
    }

    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
