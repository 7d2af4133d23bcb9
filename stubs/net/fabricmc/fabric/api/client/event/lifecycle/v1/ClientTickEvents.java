// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (StartTick listener : listeners) {
            listener.onStartTick(client);
        }
    });

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(Minecraft client);
    }
}
