// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources;

import java.io.InputStream;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

/** The game's own resources, as the built-in "vanilla" pack: always on, put at the bottom. */
public class ClientPackSource implements RepositorySource {
    public static final String VANILLA_ID = "vanilla";

    @Override
    public void loadPacks(Consumer<Pack> onLoad) {
        onLoad.accept(new Pack(VANILLA_ID,
                Component.translatableWithFallback("resourcePack.vanilla.name", "Default"),
                Component.translatableWithFallback("resourcePack.vanilla.description", "The default look and feel of Minecraft"),
                PackCompatibility.COMPATIBLE, PackSource.BUILT_IN, true, false, Pack.Position.BOTTOM, BuiltIn::new));
    }

    /** The built-in pack's root: the stand-in game ships no files in it. */
    private static final class BuiltIn implements PackResources {
        @Override
        public @Nullable IoSupplier<InputStream> getRootResource(String... path) {
            return null;
        }

        @Override
        public void close() {
        }
    }
}
