// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.NativeImage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** The 64x64 picture of a world or a server, registered with the texture manager while it has one. */
public class FaviconTexture implements AutoCloseable {
    private static final Identifier MISSING_LOCATION = Identifier.withDefaultNamespace("textures/misc/unknown_server.png");
    private static final int WIDTH = 64;
    private static final int HEIGHT = 64;

    private final TextureManager textureManager;
    private final Identifier textureLocation;
    private @Nullable DynamicTexture texture;
    private boolean closed;

    private FaviconTexture(TextureManager textureManager, Identifier textureLocation) {
        this.textureManager = textureManager;
        this.textureLocation = textureLocation;
    }

    public static FaviconTexture forWorld(TextureManager textureManager, String worldName) {
        String safe = worldName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
        return new FaviconTexture(textureManager,
                Identifier.withDefaultNamespace("worlds/" + safe + "/" + sha1(worldName) + "/icon"));
    }

    public static FaviconTexture forServer(TextureManager textureManager, String address) {
        return new FaviconTexture(textureManager, Identifier.withDefaultNamespace("servers/" + sha1(address) + "/icon"));
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_16LE)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the picture; it must be 64x64. */
    public void upload(NativeImage image) {
        if (image.getWidth() != WIDTH || image.getHeight() != HEIGHT) {
            image.close();
            throw new IllegalArgumentException("Icon must be " + WIDTH + "x" + HEIGHT + ", but was "
                    + image.getWidth() + "x" + image.getHeight());
        }
        // Here a closed icon throws and the image stays open. Minecraft instead closes the image
        // and clears the icon when any step after the size check fails.
        checkOpen();
        if (texture == null) {
            texture = new DynamicTexture(() -> "Favicon " + textureLocation, image);
        } else {
            texture.setPixels(image);
            texture.upload();
        }
        textureManager.register(textureLocation, texture);
    }

    /** Drops the picture; the location falls back to the unknown-server picture. */
    public void clear() {
        checkOpen();
        if (texture != null) {
            textureManager.release(textureLocation);
            texture.close();
            texture = null;
        }
    }

    public Identifier textureLocation() {
        return texture != null ? textureLocation : MISSING_LOCATION;
    }

    @Override
    public void close() {
        clear();
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("Icon already closed");
    }
}
