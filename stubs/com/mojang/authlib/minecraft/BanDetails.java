// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.authlib.minecraft;

import java.time.Instant;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public record BanDetails(UUID id, @Nullable Instant expires, @Nullable String reason, @Nullable String reasonMessage) {
}
