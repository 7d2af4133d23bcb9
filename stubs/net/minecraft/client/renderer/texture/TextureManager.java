// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** The textures registered by id; registering over an id closes the texture it held. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = this.byPath.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(Identifier id) {
        AbstractTexture old = this.byPath.remove(id);
        if (old != null) {
            old.close();
        }
    }
}
