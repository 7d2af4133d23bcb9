// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = holder("ui.button.click");
    public static final SoundEvent UI_TOAST_IN = event("ui.toast.in");
    public static final SoundEvent UI_TOAST_OUT = event("ui.toast.out");
    public static final SoundEvent BELL_BLOCK = event("block.bell.use");
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = holder("block.note_block.bass");
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = holder("block.note_block.hat");
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = holder("block.note_block.chime");

    private SoundEvents() {
    }

    private static SoundEvent event(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }

    /**
     * These direct holders are not bound to any sound registry, unlike the registered references
     * the game returns for these sounds.
     */
    private static Holder<SoundEvent> holder(String name) {
        return Holder.direct(event(name));
    }
}
