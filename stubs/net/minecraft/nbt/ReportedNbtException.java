// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.nbt;

public class ReportedNbtException extends RuntimeException {
    public ReportedNbtException(String message, Throwable cause) {
        super(message, cause);
    }
}
