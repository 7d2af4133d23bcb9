// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier identifier;

    /**
     * Keeps only the sound's location and ignores source, volume and pitch, which Minecraft's
     * class stores.
     */
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch) {
        this.identifier = event.location();
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> event, float pitch) {
        return forUI(event.value(), pitch);
    }

    public static SimpleSoundInstance forUI(SoundEvent event, float pitch) {
        return forUI(event, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, SoundSource.UI, volume, pitch);
    }

    @Override
    public String toString() {
        return "SimpleSoundInstance[" + identifier + "]";
    }
}
