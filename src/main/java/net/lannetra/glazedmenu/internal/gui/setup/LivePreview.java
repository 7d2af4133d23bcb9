package net.lannetra.glazedmenu.internal.gui.setup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.game.GameLanguageScreen;
import net.lannetra.glazedmenu.internal.game.GameOptionsScreen;
import net.lannetra.glazedmenu.internal.game.GlazedServersScreen;
import net.lannetra.glazedmenu.internal.game.GlazedTitleScreen;
import net.lannetra.glazedmenu.internal.game.GlazedWorldsScreen;
import net.lannetra.glazedmenu.internal.keys.GameControlsScreen;
import net.lannetra.glazedmenu.internal.keys.GlazedKeysScreen;
import net.lannetra.glazedmenu.internal.modlist.GlazedModsScreen;
import net.lannetra.glazedmenu.internal.style.GuiFade;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the setup's live previews: the actual vanilla and Glazed Menu screens, scaled
 * into the shot areas. Glazed settings a preview needs are set only around its
 * construction or draw and put back afterwards.
 *
 * <p>One screen per preview is kept and redrawn each frame with the mouse outside it.
 * A screen that cannot be built or drawn is remembered as failed and not tried again.
 */
public final class LivePreview {
    // True while a preview draws a frame.
    private static boolean drawing;

    /** A preview screen and the actions run around its init, tick and draw. */
    private record Entry(Screen screen, @Nullable Runnable enter, @Nullable Runnable exit) {}

    private final Screen setup;
    private final Map<String, @Nullable Entry> entries = new HashMap<>();
    /** The previews that failed to build or draw; they are skipped from then on. */
    private final Set<String> failed = new HashSet<>();

    LivePreview(Screen setup) {
        this.setup = setup;
    }

    /** Whether a preview is drawing a frame. */
    public static boolean drawing() {
        return drawing;
    }

    /** Draws the preview into the box; false once it has failed, so the caller
     * can draw something else. */
    boolean draw(GuiGraphicsExtractor graphics, String shot, int variant, int x, int y, int width, int height, float partialTick) {
        // Null both for a shot and variant with no preview and for one that has failed.
        var entry = entry(shot, variant);
        if (entry == null) return false;
        var screen = entry.screen;

        // Screens are laid out at the setup's size and scaled into the box; a 480x270 setup in a
        // 240x135 box draws at 0.5.
        int sw = this.setup.width, sh = this.setup.height;
        // The preview is drawn with the setup's current fade as its base.
        var fade = GuiFade.get();
        // Clips whatever the screen draws outside its scaled bounds.
        graphics.enableScissor(x, y, x + width, y + height);
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale((float) width / sw, (float) height / sh);
        // Every run of enter is matched by exit in the finally block, even when the draw throws.
        if (entry.enter != null) entry.enter.run();
        drawing = true;
        GuiFade.setBase(fade);
        try {
            // Re-inited only when the setup's size changed since the last init.
            if (screen.width != sw || screen.height != sh) screen.init(sw, sh);
            // The mouse at -1, -1 keeps the preview free of hover effects.
            screen.extractBackground(graphics, -1, -1, partialTick);
            screen.extractRenderState(graphics, -1, -1, partialTick);
        } catch (RuntimeException e) {
            GlazedMenu.LOGGER.warn("Couldn't draw the setup's preview of {}", shot, e);
            // Keys join shot and variant, so "title" with variant 1 is "title1".
            this.failed.add(shot + variant);
            // Only a screen that was given added is given removed.
            if (opens(screen)) screen.removed();
            this.entries.remove(shot + variant);
        } finally {
            drawing = false;
            // The base goes back to 1 and the fade read before the draw is restored, whatever the
            // screen set.
            GuiFade.setBase(1f);
            GuiFade.set(fade);
            if (entry.exit != null) entry.exit.run();
            graphics.pose().popMatrix();
            graphics.disableScissor();
        }
        // False from the frame in which the draw failed onward.
        return !this.failed.contains(shot + variant);
    }

    /** Ticks the title and worlds previews; every other preview is left untouched. */
    void tick() {
        for (var entry : this.entries.values()) {
            // Previews with a null entry, and screens other than these three, are skipped.
            if (entry == null || !(entry.screen instanceof GlazedTitleScreen
                    || entry.screen instanceof TitleScreen
                    || entry.screen instanceof GlazedWorldsScreen)) continue;
            if (entry.enter != null) entry.enter.run();
            try {
                entry.screen.tick();
            } catch (RuntimeException e) {
                // A tick failure is only logged; the preview is not marked failed and keeps
                // drawing.
                GlazedMenu.LOGGER.debug("A setup preview didn't tick", e);
            } finally {
                if (entry.exit != null) entry.exit.run();
            }
        }
    }

    /** Calls {@code removed} on every preview that was given {@code added}, then forgets
     * all previews. */
    void clear() {
        for (var entry : this.entries.values()) {
            if (entry != null && opens(entry.screen)) entry.screen.removed();
        }
        this.entries.clear();
    }

    /** Only the Glazed title screen is given {@code added} and {@code removed}. */
    private static boolean opens(Screen screen) {
        return screen instanceof GlazedTitleScreen;
    }

    private @Nullable Entry entry(String shot, int variant) {
        var key = shot + variant;
        if (this.failed.contains(key)) return null;
        // containsKey, not a null check, so a cached null for a shot without a preview is not
        // rebuilt every frame.
        if (this.entries.containsKey(key)) return this.entries.get(key);
        Entry entry = null;
        try {
            entry = make(shot, variant);
            if (entry != null) {
                // The preview's settings are in place while init builds its widgets.
                if (entry.enter != null) entry.enter.run();
                try {
                    // A screen built standalone is inited before its first draw, which
                    // creates its widgets.
                    entry.screen.init(this.setup.width, this.setup.height);
                    // Added only after init, so its widgets already exist.
                    if (opens(entry.screen)) entry.screen.added();
                } finally {
                    if (entry.exit != null) entry.exit.run();
                }
            }
        } catch (RuntimeException e) {
            GlazedMenu.LOGGER.warn("Couldn't make the setup's preview of {}", shot, e);
            this.failed.add(key);
            entry = null;
        }
        // Null is stored too, for both failures and shots without a preview.
        this.entries.put(key, entry);
        return entry;
    }

    private @Nullable Entry make(String shot, int variant) {
        var game = Minecraft.getInstance();
        var setup = this.setup;
        return switch (shot) {
            case "title" -> switch (variant) {
                case 0 -> new Entry(new TitleScreen(), null, null);
                case 1 -> titleLayout(GlazedSettings.TitleLayout.SHELF);
                case 2 -> titleLayout(GlazedSettings.TitleLayout.SIDEBAR);
                default -> null;
            };
            // The mod list has only a Glazed preview; variant 0 yields no entry.
            case "mod_list" -> variant == 1 ? new Entry(new GlazedModsScreen(setup), null, null) : null;
            case "options" -> variant == 0 ? new Entry(new OptionsScreen(setup, game.options, false), null, null)
                    : glazed("replaceOptions", () -> GameOptionsScreen.replace(new OptionsScreen(setup, game.options, false)));
            case "worlds" -> variant == 0 ? new Entry(new SelectWorldScreen(setup), null, null)
                    : glazed("replaceWorlds", () -> GlazedWorldsScreen.replace(new SelectWorldScreen(setup)));
            case "servers" -> variant == 1
                    ? glazed("replaceServers", () -> GlazedServersScreen.replace(new JoinMultiplayerScreen(setup)))
                    : null;
            case "controls" -> variant == 0 ? new Entry(new ControlsScreen(setup, game.options), null, null)
                    : new Entry(new GameControlsScreen(setup, game.options), null, null);
            case "key_binds" -> variant == 0 ? new Entry(new KeyBindsScreen(setup, game.options), null, null)
                    : new Entry(new GlazedKeysScreen(setup, game.options), null, null);
            case "language" -> variant == 0
                    ? new Entry(new LanguageSelectScreen(setup, game.options, game.getLanguageManager()), null, null)
                    : new Entry(new GameLanguageScreen(setup, game.options, game.getLanguageManager()), null, null);
            default -> null;
        };
    }

    /** A preview of a screen's Glazed Menu replacement: the screen switch under
     * {@code key} is turned on while the replacement is built and restored afterwards.
     * Null when the replacement yields no screen. */
    private static @Nullable Entry glazed(String key, Supplier<@Nullable Screen> replace) {
        var toggle = GlazedSettings.screenSwitch(key);
        boolean was = toggle.get().getAsBoolean();
        // The switch is forced on so the replacement is built even when the user has it off.
        toggle.set().accept(true);
        try {
            var screen = replace.get();
            return screen == null ? null : new Entry(screen, null, null);
        } finally {
            // The user's previous value is restored even if the replacement throws.
            toggle.set().accept(was);
        }
    }

    /** A Glazed Title preview drawn under the given layout: the layout setting is set
     * around each use of the screen and the previous one put back after. */
    private static @Nullable Entry titleLayout(GlazedSettings.TitleLayout layout) {
        var title = glazed("replaceTitle", () -> GlazedTitleScreen.replace(new TitleScreen()));
        if (title == null) return null;
        // A one-element array, because the lambdas cannot assign a captured local; it carries the
        // layout read in enter to exit.
        var before = new GlazedSettings.TitleLayout[1];
        return new Entry(title.screen,
                () -> {
                    // Read on every enter, so a layout the user changes between frames is what
                    // gets put back.
                    before[0] = GlazedSettings.titleLayout();
                    GlazedSettings.setTitleLayout(layout);
                },
                () -> GlazedSettings.setTitleLayout(before[0]));
    }
}
