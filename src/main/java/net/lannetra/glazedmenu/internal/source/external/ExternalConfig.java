package net.lannetra.glazedmenu.internal.source.external;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigGroup;
import net.lannetra.glazedmenu.api.config.ConfigScope;
import net.lannetra.glazedmenu.internal.source.Access;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * A config read from somewhere else, built by an {@link ExternalConfigBuilder}. Saving runs the
 * source's own save.
 */
public final class ExternalConfig implements Config {
    private final Identifier id;
    private final String name;
    private final Component title;
    private final ConfigScope scope;
    private final ExternalGroup root;
    private final String fileName;
    /**
     * fileName is always shown to the player, while file may be null when the config has no path
     * on disk.
     */
    private final @Nullable Path file;
    /**
     * access is read on every call to access(), so whether the config can be edited may change
     * while it is shown.
     */
    private final Supplier<Access> access;
    private final Runnable onSave;

    ExternalConfig(String modId, String name, Component title, ConfigScope scope, ExternalGroup root, String fileName, @Nullable Path file,
                   Supplier<Access> access, Runnable onSave) {
        // The id's namespace is the mod id, which is how ConfigSources.forMod finds this config.
        // name must be valid as an identifier path.
        this.id = Identifier.fromNamespaceAndPath(modId, name);
        this.name = name;
        this.title = title;
        this.scope = scope;
        this.root = root;
        this.fileName = fileName;
        this.file = file;
        this.access = access;
        this.onSave = onSave;
    }

    @Override public Identifier id() { return this.id; }

    @Override public String name() { return this.name; }

    @Override public Component title() { return this.title; }

    @Override public ConfigScope scope() { return this.scope; }

    @Override public ConfigGroup root() { return this.root; }

    /**
     * Nothing is written here; saving is entirely the source's own runnable.
     */
    @Override public void save() { this.onSave.run(); }

    /**
     * Whether the config can be edited here now.
     */
    public Access access() { return this.access.get(); }

    /**
     * The file the config is kept in, as shown to the player; empty when it has none.
     */
    public String fileName() { return this.fileName; }

    public @Nullable Path file() { return this.file; }

    @Override
    public String toString() {
        // This prints the id, e.g. "examplemod:client".
        return this.id.toString();
    }
}
