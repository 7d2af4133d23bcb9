// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.protocol;

/** A game packet; the stand-in only passes these through the loopback connection. */
public interface Packet<T> {
}
