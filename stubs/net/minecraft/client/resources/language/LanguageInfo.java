// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public record LanguageInfo(String region, String name) {
    public Component toComponent() {
        return Component.literal(this.name + " (" + this.region + ")");
    }
}
