/*
 * Turns each Forge-style spec that a mod registered with the config tracker into an
 * ExternalConfig, keeping one view per ModConfig so that repeated lookups return the same object.
 * of(modId) scans the tracker's config sets. read builds a view by walking the spec's nested
 * values recursively: sections become pushed groups, and values whose class maps to an editor type
 * get a binding to the spec value itself. Saving calls the spec's save, and access depends on
 * whether the spec is loaded when asked.
 */
package net.lannetra.glazedmenu.internal.source.spec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.lannetra.glazedmenu.api.config.ConfigScope;
import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.lannetra.glazedmenu.api.config.type.ConfigTypes;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.Names;
import net.lannetra.glazedmenu.internal.source.Access;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfig;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfigBuilder;
import net.lannetra.glazedmenu.internal.source.external.ExternalValue;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * Mods' Forge-style config specs ({@link ModConfigSpec}, registered through Forge Config API Port) as
 * configs: each section a group, each value bound to the spec's own value, saving to the spec's file.
 * Values of kinds the editor has no type for (strings, lists) are left out.
 */
public final class ForgeSpecView {
    /** The view of each registered config, made once so the same config object comes back every time. */
    private static final Map<ModConfig, ExternalConfig> VIEWS = new WeakHashMap<>();

    private ForgeSpecView() {
    }

    /** The configs the mod registered with Forge Config API Port. */
    public static synchronized List<ExternalConfig> of(String modId) {
        // A new list on each call, but its entries come from VIEWS, so callers comparing configs
        // by equality see the same objects across calls.
        List<ExternalConfig> views = new ArrayList<>();
        for (Set<ModConfig> configs : ConfigTracker.INSTANCE.configSets().values()) {
            // Iterates a copy of each tracker set, so the loop reads a snapshot of it.
            for (ModConfig config : List.copyOf(configs)) {
                // Skips configs of other mods and any whose spec is not a ModConfigSpec; the
                // pattern also binds spec for read.
                if (!config.getModId().equals(modId) || !(config.getSpec() instanceof ModConfigSpec spec)) continue;
                ExternalConfig view = VIEWS.get(config);
                // Built on first sight and then stored; the weak keys let an entry go once its
                // ModConfig is no longer referenced elsewhere.
                if (view == null) {
                    view = read(config, spec);
                    VIEWS.put(config, view);
                }
                views.add(view);
            }
        }
        return views;
    }

    private static ExternalConfig read(ModConfig config, ModConfigSpec spec) {
        // The lower-cased type name is the config name and, capitalised, ends the title: SERVER
        // gives "server" and " · Server". Only SERVER maps to the world scope; every other type is
        // client.
        String type = config.getType().name().toLowerCase(Locale.ROOT);
        ExternalConfigBuilder builder = new ExternalConfigBuilder(config.getModId(), type,
                config.getType() == ModConfig.Type.SERVER ? ConfigScope.WORLD : ConfigScope.CLIENT)
                .title(Component.literal(Names.modName(config.getModId()) + " · "
                        + Character.toUpperCase(type.charAt(0)) + type.substring(1)))
                .file(config.getFileName(), config.getFullPath());
        addLevel(builder, spec, spec.getValues(), new ArrayList<>());
        // The supplier is asked anew each time, so access reports UNAVAILABLE until the spec is
        // loaded and LOCAL from then on.
        return builder.build(() -> spec.isLoaded() ? Access.LOCAL : Access.UNAVAILABLE, spec::save);
    }

    private static void addLevel(ExternalConfigBuilder builder, ModConfigSpec spec, UnmodifiableConfig level, List<String> path) {
        for (Map.Entry<String, Object> entry : level.valueMap().entrySet()) {
            if (entry.getValue() instanceof UnmodifiableConfig section) {
                // The section key is added before push, so the translation key and comment are
                // looked up with the full path. It is removed after pop, so the list matches the
                // enclosing level again.
                path.add(entry.getKey());
                builder.push(entry.getKey(), spec.getLevelTranslationKey(path), null, lines(spec.getLevelComment(path)));
                addLevel(builder, spec, section, path);
                builder.pop();
                path.removeLast();
            } else if (entry.getValue() instanceof ModConfigSpec.ConfigValue<?> value
                    && spec.getSpec().get(value.getPath()) instanceof ModConfigSpec.ValueSpec valueSpec) {
                // A value that throws while being added, for instance on a range bound of another
                // class, is logged at debug and left out; the rest of the level is still read.
                try {
                    add(builder, entry.getKey(), value, valueSpec);
                } catch (RuntimeException e) {
                    GlazedMenu.LOGGER.debug("Left out config value {}", String.join(".", value.getPath()), e);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void add(ExternalConfigBuilder builder, String key, ModConfigSpec.ConfigValue<?> value, ModConfigSpec.ValueSpec valueSpec) {
        ConfigType<?> type = type(valueSpec);
        if (type == null) return;
        // The raw type lets the binding pass plain Objects to the spec's get and set.
        ModConfigSpec.ConfigValue raw = value;
        ExternalConfigBuilder.ValueBuilder<Object> added = builder.value(key, (ConfigType<Object>) type, raw.getDefault(),
                new ExternalValue.Binding<>() {
                    @Override
                    public Object get() {
                        return raw.get();
                    }

                    @Override
                    public void set(Object next) {
                        raw.set(next);
                    }
                });
        // Without a translation key, the value keeps the fallback name the builder derived from
        // its key.
        if (valueSpec.getTranslationKey() != null) added.translation(valueSpec.getTranslationKey(), null);
        added.comment(lines(valueSpec.getComment())).add();
    }

    /** The editor's type for the spec's kind of value, with its range; {@code null} for kinds it has none for. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static @Nullable ConfigType<?> type(ModConfigSpec.ValueSpec spec) {
        Class<?> kind = spec.getClazz();
        ModConfigSpec.Range<?> range = spec.getRange();
        if (kind == Boolean.class) return ConfigTypes.BOOLEAN;
        if (kind == Integer.class) {
            return range == null ? ConfigTypes.INT : ConfigTypes.intRange((Integer) range.getMin(), (Integer) range.getMax());
        }
        if (kind == Double.class) {
            // A double without a range is still given one, from -Double.MAX_VALUE to
            // Double.MAX_VALUE.
            return range == null ? ConfigTypes.doubleRange(-Double.MAX_VALUE, Double.MAX_VALUE)
                    : ConfigTypes.doubleRange((Double) range.getMin(), (Double) range.getMax());
        }
        if (kind.isEnum()) return ConfigTypes.enumOf((Class) kind);
        // Strings, lists and every other class, Long included, fall through to null.
        return null;
    }

    private static List<String> lines(@Nullable String comment) {
        // Null or blank gives no lines. Otherwise the text is split at each \n and every piece is
        // stripped, so " Max count\n  per tick" becomes ["Max count", "per tick"]; blank lines
        // inside are kept as empty strings.
        return comment == null || comment.isBlank() ? List.of() : Arrays.stream(comment.split("\n")).map(String::strip).toList();
    }
}
