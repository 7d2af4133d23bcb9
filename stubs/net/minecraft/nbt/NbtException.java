// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.nbt;

public class NbtException extends RuntimeException {
    public NbtException(String message) {
        super(message);
    }
}
