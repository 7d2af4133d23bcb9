// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
