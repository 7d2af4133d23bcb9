// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.renderer.texture;

/** A texture the texture manager can hold; no GPU memory behind it. */
public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public abstract void close();
}
