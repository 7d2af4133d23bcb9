/*
 * Answers the shared platform questions from the Fabric loader: the config directory, whether a
 * mod is loaded, and one catalog entry per installed mod built from its metadata. Key binds go
 * straight through the game options, so bindKey drops its modifier argument, isKeyModifier always
 * answers false, and resetKey puts back the mapping's default key.
 */
package net.lannetra.glazedmenu.internal.core.fabric;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.lannetra.glazedmenu.internal.modlist.ModCatalog;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * {@link GlazedPlatform} on Fabric. Vanilla key binds have no modifiers, so a bind takes
 * its key alone and no key counts as a modifier.
 */
final class FabricGlazedPlatform extends GlazedPlatform {
    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public List<ModCatalog.Mod> mods() {
        // Every container the loader knows becomes one entry, in the loader's order; Stream.toList
        // gives an unmodifiable list.
        return FabricLoader.getInstance().getAllMods().stream().map(FabricGlazedPlatform::mod).toList();
    }

    /**
     * The mod as the list shows it. Like Mod Menu, its {@code "modmenu"} custom value may name a
     * {@code "parent"} and carry the {@code "library"} badge; a mod inside another's jar belongs to that one.
     */
    private static ModCatalog.Mod mod(ModContainer container) {
        ModMetadata meta = container.getMetadata();
        // Starts from the mod whose jar contains this one; a parent named in the custom metadata
        // below replaces it.
        String parent = container.getContainingMod().map(outer -> outer.getMetadata().getId()).orElse(null);
        boolean library = false;
        // A "modmenu" value of any type other than an object is ignored, which leaves the
        // containing-jar parent and no library flag.
        if (meta.containsCustomValue("modmenu") && meta.getCustomValue("modmenu").getType() == CustomValue.CvType.OBJECT) {
            CustomValue.CvObject modMenu = meta.getCustomValue("modmenu").getAsObject();
            if (modMenu.containsKey("parent")) {
                CustomValue named = modMenu.get("parent");
                // The parent may be a bare id string or an object carrying an "id"; an object
                // without an id, or any other type, keeps the parent found earlier.
                if (named.getType() == CustomValue.CvType.STRING) {
                    parent = named.getAsString();
                } else if (named.getType() == CustomValue.CvType.OBJECT && named.getAsObject().containsKey("id")) {
                    parent = named.getAsObject().get("id").getAsString();
                }
            }
            if (modMenu.containsKey("badges") && modMenu.get("badges").getType() == CustomValue.CvType.ARRAY) {
                for (CustomValue badge : modMenu.get("badges").getAsArray()) {
                    // OR-accumulates across the array, so one string "library" anywhere sets the
                    // flag; entries that aren't strings count as no match.
                    library |= badge.getType() == CustomValue.CvType.STRING && badge.getAsString().equals("library");
                }
            }
        }
        return new ModCatalog.Mod(meta.getId(), meta.getName(), meta.getVersion().getFriendlyString(),
                meta.getDescription(), parent, library);
    }

    @Override
    public String loaderName() {
        return "fabric";
    }

    @Override
    public void bindKey(KeyMapping mapping, InputConstants.Key modifier, InputConstants.Key key) {
        // Vanilla bindings hold a single key, so the modifier is not used.
        Minecraft.getInstance().options.setKey(mapping, key);
    }

    @Override
    public boolean isKeyModifier(InputConstants.Key key) {
        // Consistent with bindKey dropping its modifier: on this loader no key acts as a modifier.
        return false;
    }

    @Override
    public void resetKey(KeyMapping mapping) {
        Minecraft.getInstance().options.setKey(mapping, mapping.getDefaultKey());
    }
}
