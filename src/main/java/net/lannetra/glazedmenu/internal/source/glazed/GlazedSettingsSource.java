/*
 * Describes Glazed Menu's settings as one client config, built by discover(); through
 * ExternalSource.configs() it is built once and then reused. The builder is walked in a strict
 * push, add, pop order for each group: look, screens, chat and game. Each value gets a binding
 * whose reads and writes call the GlazedSettings getter and setter directly. The add and binding
 * helpers turn a getter and setter pair into that binding, and give the value its shown name and
 * its translation key.
 */
package net.lannetra.glazedmenu.internal.source.glazed;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.lannetra.glazedmenu.api.config.ConfigScope;
import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.lannetra.glazedmenu.api.config.type.ConfigTypes;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.source.Access;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfig;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfigBuilder;
import net.lannetra.glazedmenu.internal.source.external.ExternalSource;
import net.lannetra.glazedmenu.internal.source.external.ExternalValue;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.minecraft.network.chat.Component;

/**
 * Glazed Menu's own {@link GlazedSettings} as the config "glazedmenu:settings", so they can be changed
 * after the setup: the look, which screens are replaced, the chat extras. Each value reads and writes
 * the setting itself, which saves {@code glazedmenu.json} on every change.
 */
public final class GlazedSettingsSource extends ExternalSource {
    /**
     * The only instance; the private constructor keeps any other from being made.
     */
    public static final GlazedSettingsSource INSTANCE = new GlazedSettingsSource();

    /** The screen switches: each key with its name, as the setup names it. */
    private static final String[][] SCREENS = {
            {"replaceTitle", "Title screen"}, {"replacePause", "Pause menu"}, {"replaceModList", "Mod list"},
            {"replaceOptions", "Options"}, {"replaceWorlds", "Singleplayer"}, {"replaceServers", "Multiplayer"},
            {"replaceChat", "Chat"}, {"replaceLoading", "Loading"}, {"replaceCreateWorld", "Create world"},
            {"replaceEditWorld", "Edit world"}, {"replaceGameRules", "Game rules"}, {"replaceWarnings", "World warnings"},
            {"replaceWorldOptions", "World options"}, {"replaceEditServer", "Add or edit server"},
            {"replaceDirectConnect", "Direct connection"}, {"replaceDisconnected", "Disconnected"},
            {"replaceDeath", "Death screen"}, {"replaceAdvancements", "Advancements"}, {"replaceStats", "Statistics"},
            {"replaceSocial", "Social interactions"}, {"replaceFriends", "Friends"}, {"replaceControls", "Controls"},
            {"replaceKeyBinds", "Key binds"}, {"replacePacks", "Packs"}, {"replaceLanguage", "Language"},
            {"replaceShaders", "Shader packs"},
    };

    private GlazedSettingsSource() {
    }

    @Override
    public String name() {
        return "Glazed Menu";
    }

    @Override
    protected List<ExternalConfig> discover() {
        // The file name and path are recorded on the config; the path is resolved against the
        // platform's config directory at the moment discover runs.
        ExternalConfigBuilder builder = new ExternalConfigBuilder("glazedmenu", "settings", ConfigScope.CLIENT)
                .title(Component.translatableWithFallback("glazedmenu.settings.title", "Glazed Menu"))
                .file("glazedmenu.json", GlazedPlatform.get().configDir().resolve("glazedmenu.json"));

        // Each push opens a group that the following values land in until the matching pop. A
        // missing pop would nest the later groups inside this one, and a surplus pop throws
        // IllegalStateException.
        builder.push("look", "glazedmenu.settings.look", null, List.of());
        add(builder, "themeMode", "Mode", ConfigTypes.enumOf(ConfigTheme.Mode.class), ConfigTheme.Mode.DARK,
                GlazedSettings::themeMode, GlazedSettings::setThemeMode);
        // The default is whichever constant Scheme declares first, so reordering that enum changes
        // what a reset picks.
        add(builder, "colorScheme", "Colors", ConfigTypes.enumOf(GlazedBrand.Scheme.class), GlazedBrand.Scheme.values()[0],
                GlazedSettings::colorScheme, GlazedSettings::setColorScheme);
        add(builder, "titleLayout", "Title screen layout", ConfigTypes.enumOf(GlazedSettings.TitleLayout.class),
                GlazedSettings.TitleLayout.SHELF, GlazedSettings::titleLayout, GlazedSettings::setTitleLayout);
        add(builder, "pauseLayout", "Pause menu layout", ConfigTypes.enumOf(GlazedSettings.PauseLayout.class),
                GlazedSettings.PauseLayout.DOCK, GlazedSettings::pauseLayout, GlazedSettings::setPauseLayout);
        add(builder, "transitions", "Transitions", ConfigTypes.BOOLEAN, true, GlazedSettings::transitions, GlazedSettings::setTransitions);
        add(builder, "animatedWaves", "Animated waves", ConfigTypes.BOOLEAN, true,
                GlazedSettings::animatedWaves, GlazedSettings::setAnimatedWaves);
        // Closing look here makes the screens group open at the root rather than inside look.
        builder.pop();

        builder.push("screens", "glazedmenu.settings.screens", null,
                List.of("Which of the game's screens Glazed Menu draws; off leaves the game's own."));
        for (String[] screen : SCREENS) {
            // The shader screen switch is only offered when the mod with id "iris" is loaded.
            // Since discover runs once, the check reflects the mods present at first use.
            if (screen[0].equals("replaceShaders") && !GlazedPlatform.get().isModLoaded("iris")) continue;
            // Looks up the live switch for this key; the key and the shown name both come from the
            // same SCREENS pair.
            GlazedSettings.Switch toggle = GlazedSettings.screenSwitch(screen[0]);
            // The supplier returned by toggle.get() is taken once, when the method reference is
            // created, and every screen switch defaults to true.
            builder.value(screen[0], ConfigTypes.BOOLEAN, true, binding(toggle.get()::getAsBoolean, toggle.set()))
                    .name(screen[1])
                    .translation("glazedmenu.setup.page." + screen[0] + ".title", null)
                    .add();
        }
        builder.pop();

        builder.push("chat", "glazedmenu.settings.chat", null, List.of());
        add(builder, "chatTyping", "Show who is typing", ConfigTypes.BOOLEAN, true, GlazedSettings::chatTyping, GlazedSettings::setChatTyping);
        // The only value in the chat group whose default is false.
        add(builder, "chatHideTyping", "Hide that I'm typing", ConfigTypes.BOOLEAN, false,
                GlazedSettings::chatHideTyping, GlazedSettings::setChatHideTyping);
        add(builder, "chatShowcase", "Item showcase", ConfigTypes.BOOLEAN, true, GlazedSettings::chatShowcase, GlazedSettings::setChatShowcase);
        builder.pop();

        builder.push("game", "glazedmenu.settings.game", null, List.of());
        add(builder, "gameOptions", "Game options as a config", ConfigTypes.BOOLEAN, true,
                GlazedSettings::gameOptions, GlazedSettings::setGameOptions);
        add(builder, "deathSounds", "Death screen sounds", ConfigTypes.BOOLEAN, true, GlazedSettings::deathSounds, GlazedSettings::setDeathSounds);
        builder.pop();

        // Every value is saved as it is set.
        return List.of(builder.build(() -> Access.LOCAL, () -> {
        }));
    }

    /**
     * Adds one setting to the open group, using the given name as the fallback for the translation
     * key glazedmenu.settings.<key>; key "transitions", for example, gets
     * glazedmenu.settings.transitions.
     */
    private static <T> void add(ExternalConfigBuilder builder, String key, String name, ConfigType<T> type, T defaultValue,
                                Supplier<T> get, Consumer<T> set) {
        // name() sets the fallback and clears any translation key, so translation() has to follow
        // it; in the other order the value would lose its key.
        builder.value(key, type, defaultValue, binding(get, set)).name(name).translation("glazedmenu.settings." + key, null).add();
    }

    /**
     * Wraps a getter and a setter as a Binding; every get and set call is forwarded unchanged,
     * with no caching and no checks.
     */
    private static <T> ExternalValue.Binding<T> binding(Supplier<T> get, Consumer<T> set) {
        return new ExternalValue.Binding<>() {
            @Override
            public T get() {
                return get.get();
            }

            @Override
            public void set(T value) {
                set.accept(value);
            }
        };
    }
}
