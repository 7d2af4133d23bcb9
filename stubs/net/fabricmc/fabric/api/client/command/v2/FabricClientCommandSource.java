// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
    void sendError(Component message);
}
