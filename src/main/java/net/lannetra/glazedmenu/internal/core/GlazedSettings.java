/*
 * Keeps the mod's own settings in one Values object, read lazily from glazedmenu.json in the
 * loader's config folder on first access and cached for the rest of the run. Every getter reads
 * that cache under the class lock, and every setter goes through change, which edits the cache and
 * rewrites the whole file at once. A missing or unreadable file falls back to defaults, and nulls
 * left by the file are filled in after reading. Screen switches live in a key map where an absent
 * key means on.
 */
package net.lannetra.glazedmenu.internal.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;

import org.jetbrains.annotations.Nullable;

/**
 * Glazed Menu's own settings: which of the game's screens it replaces, their layouts, the
 * look, and the chat extras. All of it lives in {@code glazedmenu.json} in the config folder
 * and is saved on every change.
 */
public final class GlazedSettings {
    private GlazedSettings() {
    }

    /** The title screen's layouts. */
    public enum TitleLayout { SHELF, SIDEBAR }

    /** The pause menu's layouts. */
    public enum PauseLayout { DOCK, CARDS, SIDEBAR }

    /** One screen's switch: reads and writes the same value as its {@code replaceX()}. */
    public record Switch(BooleanSupplier get, Consumer<Boolean> set) {
    }

    /**
     * Gson maps Values by field name, so each field's name is its JSON key; renaming one makes
     * existing files lose that setting, which then keeps its initializer's default.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The file's shape; its field initializers are the defaults, and Gson leaves them in place for
     * any key a file leaves out.
     */
    private static final class Values {
        /**
         * No initializer, so a fresh install starts with setup pending.
         */
        boolean setupDone;
        boolean transitions = true;
        boolean gameOptions = true;
        boolean deathSounds = true;
        boolean chatTyping = true;
        boolean chatHideTyping;
        boolean chatShowcase = true;
        boolean animatedWaves = true;
        @Nullable TitleLayout titleLayout = TitleLayout.SHELF;
        @Nullable PauseLayout pauseLayout = PauseLayout.DOCK;
        /**
         * No initializer here; loading fills it with the first declared scheme.
         */
        @Nullable GlazedBrand.Scheme colorScheme;
        @Nullable ConfigTheme.Mode themeMode = ConfigTheme.Mode.DARK;
        /** Screen switches by key ({@code replaceTitle}, ...); a missing key is on. */
        @Nullable Map<String, Boolean> screens = new LinkedHashMap<>();
    }

    /**
     * Null until the first values() call, then reused; every access goes through synchronized
     * methods on the class.
     */
    @Nullable
    private static Values values;

    /**
     * Resolved on each call, so it throws IllegalStateException until the loader has installed its
     * GlazedPlatform.
     */
    private static Path file() {
        return GlazedPlatform.get().configDir().resolve("glazedmenu.json");
    }

    private static synchronized Values values() {
        if (values == null) {
            Values read = null;
            Path file = file();
            // With no file, defaults are used and nothing is written until the first change.
            if (Files.exists(file)) {
                try {
                    // Gson yields null for empty text, which the fallback below treats like a
                    // missing file.
                    read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Values.class);
                } catch (IOException | JsonParseException e) {
                    GlazedMenu.LOGGER.warn("Couldn't read {}; using the default settings", file, e);
                }
            }
            values = read != null ? read : new Values();
            // These repair nulls a file can still bring in, e.g. "titleLayout": null written
            // explicitly, so the getters never hand out null for these fields.
            if (values.screens == null) values.screens = new LinkedHashMap<>();
            if (values.titleLayout == null) values.titleLayout = TitleLayout.SHELF;
            if (values.pauseLayout == null) values.pauseLayout = PauseLayout.DOCK;
            // values()[0] is the Scheme declared first, so reordering that enum changes the
            // default scheme.
            if (values.colorScheme == null) values.colorScheme = GlazedBrand.Scheme.values()[0];
            if (values.themeMode == null) values.themeMode = ConfigTheme.Mode.DARK;
        }
        return values;
    }

    /**
     * Writes all of Values at once, not just the changed field; a write error is only logged, so
     * the in-memory change stays in effect for this run.
     */
    private static synchronized void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(values()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            GlazedMenu.LOGGER.error("Couldn't save {}", file(), e);
        }
    }

    /**
     * Holding the class lock across the edit and the save keeps two setters from interleaving, so
     * each file written reflects one complete state of the cache.
     */
    private static synchronized void change(Consumer<Values> change) {
        change.accept(values());
        save();
    }

    // Setup

    /** True until the first-run setup has been finished. */
    public static synchronized boolean firstRunSetup() {
        return !values().setupDone;
    }

    public static void finishSetup() {
        // Saved at once, so the next start reads setup as done.
        change(values -> values.setupDone = true);
    }

    // Look

    public static synchronized boolean transitions() {
        return values().transitions;
    }

    public static void setTransitions(boolean on) {
        change(values -> values.transitions = on);
    }

    public static synchronized TitleLayout titleLayout() {
        return values().titleLayout;
    }

    public static void setTitleLayout(TitleLayout layout) {
        change(values -> values.titleLayout = layout);
    }

    public static synchronized PauseLayout pauseLayout() {
        return values().pauseLayout;
    }

    public static void setPauseLayout(PauseLayout layout) {
        change(values -> values.pauseLayout = layout);
    }

    public static synchronized GlazedBrand.Scheme colorScheme() {
        return values().colorScheme;
    }

    public static void setColorScheme(GlazedBrand.Scheme scheme) {
        change(values -> values.colorScheme = scheme);
    }

    public static synchronized ConfigTheme.Mode themeMode() {
        return values().themeMode;
    }

    public static void setThemeMode(ConfigTheme.Mode mode) {
        change(values -> values.themeMode = mode);
    }

    public static synchronized boolean animatedWaves() {
        return values().animatedWaves;
    }

    public static void setAnimatedWaves(boolean animated) {
        change(values -> values.animatedWaves = animated);
    }

    // Game and chat

    /** Whether the game's options are offered as a config. */
    public static synchronized boolean gameOptions() {
        return values().gameOptions;
    }

    public static void setGameOptions(boolean on) {
        change(values -> values.gameOptions = on);
    }

    public static synchronized boolean deathSounds() {
        return values().deathSounds;
    }

    public static void setDeathSounds(boolean on) {
        change(values -> values.deathSounds = on);
    }

    public static synchronized boolean chatTyping() {
        return values().chatTyping;
    }

    public static void setChatTyping(boolean on) {
        change(values -> values.chatTyping = on);
    }

    public static synchronized boolean chatHideTyping() {
        return values().chatHideTyping;
    }

    public static void setChatHideTyping(boolean on) {
        change(values -> values.chatHideTyping = on);
    }

    public static synchronized boolean chatShowcase() {
        return values().chatShowcase;
    }

    public static void setChatShowcase(boolean on) {
        change(values -> values.chatShowcase = on);
    }

    // Screens

    /** The switch of the screen under {@code key}, e.g. {@code replaceTitle}. */
    public static Switch screenSwitch(String key) {
        // The getter reads the map live on each call and the setter saves through change, so the
        // switch and replaceX() with the same key see each other's changes.
        return new Switch(() -> replaces(key), on -> change(values -> values.screens.put(key, on)));
    }

    private static synchronized boolean replaces(String key) {
        // An absent key counts as on: on a fresh file replaceTitle() is true until its switch is
        // turned off and writes "replaceTitle": false.
        return values().screens.getOrDefault(key, true);
    }

    /**
     * Each key here must match, letter for letter, the one given to screenSwitch, or the switch
     * and the check read different entries.
     */
    public static boolean replaceTitle() { return replaces("replaceTitle"); }
    public static boolean replacePause() { return replaces("replacePause"); }
    public static boolean replaceModList() { return replaces("replaceModList"); }
    public static boolean replaceOptions() { return replaces("replaceOptions"); }
    public static boolean replaceWorlds() { return replaces("replaceWorlds"); }
    public static boolean replaceServers() { return replaces("replaceServers"); }
    public static boolean replaceChat() { return replaces("replaceChat"); }
    public static boolean replaceLoading() { return replaces("replaceLoading"); }
    public static boolean replaceCreateWorld() { return replaces("replaceCreateWorld"); }
    public static boolean replaceEditWorld() { return replaces("replaceEditWorld"); }
    public static boolean replaceGameRules() { return replaces("replaceGameRules"); }
    public static boolean replaceWarnings() { return replaces("replaceWarnings"); }
    public static boolean replaceEditServer() { return replaces("replaceEditServer"); }
    public static boolean replaceDirectConnect() { return replaces("replaceDirectConnect"); }
    public static boolean replaceDisconnected() { return replaces("replaceDisconnected"); }
    public static boolean replaceDeath() { return replaces("replaceDeath"); }
    public static boolean replaceAdvancements() { return replaces("replaceAdvancements"); }
    public static boolean replaceStats() { return replaces("replaceStats"); }
    public static boolean replaceSocial() { return replaces("replaceSocial"); }
    public static boolean replaceControls() { return replaces("replaceControls"); }
    public static boolean replaceKeyBinds() { return replaces("replaceKeyBinds"); }
    public static boolean replacePacks() { return replaces("replacePacks"); }
    public static boolean replaceLanguage() { return replaces("replaceLanguage"); }
    public static boolean replaceShaders() { return replaces("replaceShaders"); }
    public static boolean replaceWorldOptions() { return replaces("replaceWorldOptions"); }
    public static boolean replaceFriends() { return replaces("replaceFriends"); }
}
