// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds; there is no audio in the stand-in, so each sound played is recorded instead (newest last). */
public class SoundManager {
    private static final int KEPT = 64;
    private final List<SoundInstance> played = new ArrayList<>();

    public synchronized void play(SoundInstance sound) {
        if (played.size() == KEPT) played.remove(0);
        played.add(sound);
    }
}
