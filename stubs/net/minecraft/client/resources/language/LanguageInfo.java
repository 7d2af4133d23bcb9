// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources.language;

public record LanguageInfo(String region, String name) {
}
