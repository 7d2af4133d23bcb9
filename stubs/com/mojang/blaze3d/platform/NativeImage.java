// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.blaze3d.platform;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** An image's size, read from a PNG header; no pixels are decoded (nothing is drawn). */
public class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    private final int width;
    private final int height;
    private boolean closed;

    /**
     * The clear flag is ignored here: there is no pixel memory to zero.
     */
    public NativeImage(int width, int height, boolean clear) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    public static NativeImage read(byte[] bytes) throws IOException {
        return read(new ByteArrayInputStream(bytes));
    }

    /** Reads a PNG's signature and IHDR chunk; anything else is refused like an undecodable image. */
    public static NativeImage read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] signature = new byte[8];
        in.readFully(signature);
        if (!Arrays.equals(signature, PNG_SIGNATURE)) {
            throw new IOException("Bad PNG Signature");
        }
        int length = in.readInt();
        byte[] type = new byte[4];
        in.readFully(type);
        if (length < 8 || type[0] != 'I' || type[1] != 'H' || type[2] != 'D' || type[3] != 'R') {
            throw new IOException("Missing IHDR chunk");
        }
        int width = in.readInt();
        int height = in.readInt();
        if (width <= 0 || height <= 0) {
            throw new IOException("Invalid image size: " + width + "x" + height);
        }
        return new NativeImage(width, height, false);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void close() {
        // Only sets a flag here; no native memory is held that needs freeing.
        this.closed = true;
    }
}
