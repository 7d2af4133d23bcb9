// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.storage;

import net.minecraft.network.chat.Component;

public class LevelStorageException extends RuntimeException {
    private final Component message;

    public LevelStorageException(Component message) {
        super(message.getString());
        this.message = message;
    }

    public Component getMessageComponent() {
        return message;
    }
}
