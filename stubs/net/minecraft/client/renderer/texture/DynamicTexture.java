// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

/** A texture made from an image in memory. */
public class DynamicTexture extends AbstractTexture {
    @Nullable
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.pixels = image;
    }

    public void setPixels(NativeImage pixels) {
        if (this.pixels != null) {
            this.pixels.close();
        }
        this.pixels = pixels;
    }

    /**
     * Empty here; Minecraft uploads the pixels to the GPU.
     */
    public void upload() {
    }

    @Override
    public void close() {
        if (this.pixels != null) {
            this.pixels.close();
            this.pixels = null;
        }
    }
}
