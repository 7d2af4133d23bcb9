// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
