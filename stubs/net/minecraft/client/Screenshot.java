// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Consumer;

/** Captures a frame buffer; the stand-in draws no pixels, so the image has the buffer's (downscaled) size only. */
public class Screenshot {
    public static void takeScreenshot(RenderTarget target, int downscale, Consumer<NativeImage> callback) {
        int scale = Math.max(1, downscale);
        callback.accept(new NativeImage(Math.max(1, target.width / scale), Math.max(1, target.height / scale), false));
    }
}
