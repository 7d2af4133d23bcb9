// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    Identifier getIdentifier();

    SoundSource getSource();

    float getVolume();

    float getPitch();
}
