package net.lannetra.glazedmenu.internal.game;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.mixin.DeathScreenAccessor;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.GuiFade;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;

import org.jetbrains.annotations.Nullable;

/**
 * Glazed's replacement for the vanilla death screen: a band across the world with the cause, the
 * two choices and a few run facts, animated in on its own clock. It stays a {@link DeathScreen},
 * and its buttons press the game's own ones.
 */
public final class GlazedDeathScreen extends DeathScreen {
    private static final String VANILLA = "net.minecraft.client.gui.screens.DeathScreen";

    // The band and the warning red of the title.
    private static final int BAND_HEIGHT = 66;
    private static final int BUTTON_WIDTH = 116;
    private static final int CHIP_HEIGHT = 20;

    private static final int RED = 0xFFFF5F5F;

    // Milliseconds since the screen opened.
    private static final long LINE_AT = 300, LINE_FOR = 450, OPEN_AT = 750, OPEN_FOR = 400;
    private static final long TITLE_AT = 1_100, SIDES_AT = 1_250, PART_FOR = 400;
    private static final long CHIPS_AT = 1_550, CHIP_GAP = 100, CHIP_FOR = 350, COUNT_FOR = 700;

    // How long the buttons stay locked once the lock starts.
    private static final long LOCK_FOR = 1_000;

    private static final float CLOSE_MILLIS = 450f;

    /**
     * A null label marks the coordinates slot, where the copy button is drawn. A count of -1 means
     * the value never counts up.
     */
    private record Chip(@Nullable Component label, @Nullable String value, int count,
                        int x, int y, int width) {}

    // The connection the survival clock belongs to; a new one restarts it.
    private static WeakReference<Object> noted = new WeakReference<>(null);
    private static long aliveSince;
    private static boolean wasDead;

    /** The close moment; kept across screens because the screen is gone when the close plays. */
    private static long closeStart;
    private static boolean closeSounded;

    private final ConfigTheme theme = ThemeResources.resolve("glazedmenu", GlazedBrand.THEME);
    @Nullable private final Component cause;
    private final LocalPlayer player;

    /** When the screen was built, for the animation clock. */
    private final long openedAt = System.nanoTime();
    /**
     * Read once, so toggling the setting while the screen is open changes nothing here.
     */
    private final boolean animated = GlazedSettings.transitions();

    private final int score;
    private final int level;
    private final long survivedMillis;
    private final String place;
    private final Component placeText;
    private final List<Chip> chips = new ArrayList<>();

    // The game's own buttons, taken out of the screen; ours press them.
    @Nullable private Button gameRespawn;
    @Nullable private Button gameTitle;

    @Nullable private FlatButton respawn;
    @Nullable private FlatButton toTitle;
    @Nullable private FlatButton copy;
    private List<FormattedCharSequence> causeLines = List.of();

    private int cues;
    private int copiedTicks;

    private GlazedDeathScreen(@Nullable Component cause, boolean hardcore, LocalPlayer player) {
        super(cause, hardcore, player);
        this.cause = cause;
        this.player = player;

        // Taken at construction, so the facts show the moment of death.
        score = player.getScore();
        level = player.experienceLevel;
        // aliveSince of 0 means frame() never saw a player. Survived time then reads 0, which
        // hides its chip.
        survivedMillis = aliveSince == 0L ? 0L : Util.getMillis() - aliveSince;

        BlockPos at = player.blockPosition();
        this.place = at.getX() + " " + at.getY() + " " + at.getZ();
        this.placeText = Component.literal(at.getX() + ", " + at.getY() + ", " + at.getZ()
            + "  ·  " + dimensionName(player));
    }

    /**
     * Swaps the vanilla death screen for this one when the setting is on; any other screen is
     * handed back untouched.
     */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        // Matching the exact class name rather than only instanceof keeps subclasses, this screen
        // among them, from being wrapped a second time.
        if (screen instanceof DeathScreen
            && screen.getClass().getName().equals(VANILLA)
            && GlazedSettings.replaceDeath()
        ) {
            DeathScreenAccessor accessor = (DeathScreenAccessor) screen;
            return new GlazedDeathScreen(accessor.glazedmenu$causeOfDeath(), accessor.glazedmenu$hardcore(), accessor.glazedmenu$player());
        }
        return screen;
    }

    /**
     * Called every frame: restarts the survival clock on a new connection and on respawn.
     */
    public static void frame() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) return;

        Object connection = minecraft.getConnection();
        // Compared by identity. The weak reference lets a closed connection be collected.
        if (noted.get() != connection) {
            noted = new WeakReference<>(connection);
            aliveSince = Util.getMillis();
            wasDead = false;
        }

        boolean dead = player.isDeadOrDying();
        // A dead-to-alive transition is a respawn.
        if (wasDead && !dead) aliveSince = Util.getMillis(); // respawned: the clock starts over
        wasDead = dead;
    }

    /** snake_case dimension id to the words a player has for it. */
    private static String dimensionName(LocalPlayer player) {
        String path = player.level().dimension().identifier().getPath();
        // The part after the last '/' (the whole path if there is none), e.g. "the_nether" becomes
        // "The Nether". Empty words from doubled underscores are skipped.
        String raw = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder name = new StringBuilder();
        for (String word : raw.split("_")) {
            if (word.isEmpty()) continue;
            if (!name.isEmpty()) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return name.toString();
    }

    /**
     * Truncates: 59_999 ms is "59 s"; 3_700_000 ms is 61 min, "1 h 1 min".
     */
    private static String duration(long millis) {
        long seconds = millis / 1000;
        if (seconds < 60) return seconds + " s";
        long minutes = seconds / 60;
        if (minutes < 60) return minutes + " min";
        return (minutes / 60) + " h " + (minutes % 60) + " min";
    }

    private long elapsed() {
        // nanoTime is monotonic, so wall-clock changes cannot jump the animation.
        return (System.nanoTime() - openedAt) / 1_000_000;
    }

    /** 0→1 over the window beginning at {@code at}, eased out. A static 1 when motion is off. */
    private float arrived(long at, long length) {
        if (!animated) return 1f;
        // Before at the ratio is negative and clamps to 0. Eased cubic-out: t = 0.5 gives 0.875.
        float t = Math.clamp((float) (elapsed() - at) / length, 0f, 1f);
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    private long lockStart() {
        // With motion off the lock starts at once, since there is nothing to await.
        return animated ? SIDES_AT : 0;
    }

    /** Plays one cue the first time the clock passes it, and only when the user asked for sound here. */
    private void cue(int index, long at, SoundEvent sound, float pitch, float loudness) {
        // Each cue owns one bit of cues, so it fires at most once per screen. The bit is set even
        // when sound is off, so turning sound on later never replays a cue already passed.
        if ((cues & (1 << index)) != 0 || elapsed() < at) return;
        cues |= 1 << index;
        if (GlazedSettings.deathSounds()) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, loudness));
    }

    /** Where the band sits: a little above the vertical center, leaving room for the chips below. */
    private int bandTop() {
        // Never above y = 8. E.g. height 240: (240 - 66) / 2 - 16 = 71.
        return Math.max(8, (this.height - BAND_HEIGHT) / 2 - 16);
    }

    private int contentWidth() {
        return Math.min(this.width - 24, 420);
    }

    private int contentLeft() {
        return (this.width - contentWidth()) / 2;
    }

    /**
     * A synthesized left click at the widget's center, so the game button runs its own click
     * handling, including its own active check.
     */
    private static void press(AbstractWidget widget) {
        widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
            widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
    }

    @Override
    protected void init() {
        // Must come first: the game adds its buttons here, and gameButtons then takes them back
        // out.
        super.init();

        // Take the game's buttons out of the screen in their order; ours press them instead.
        List<Button> game = gameButtons();
        // Relies on the game adding respawn before title. A missing button leaves ours unbuilt.
        gameRespawn = game.isEmpty() ? null : game.get(0);
        gameTitle = game.size() < 2 ? null : game.get(1);

        int left = contentLeft();
        int width = contentWidth();
        int top = bandTop() + 9;
        int buttonsX = left + width - BUTTON_WIDTH;

        // init runs again whenever the screen is rebuilt, so the old references are dropped first.
        respawn = null;
        toTitle = null;
        if (gameRespawn != null) {
            Button click = gameRespawn;
            respawn = addRenderableWidget(FlatButton.of(Component.literal(click.getMessage().getString()),
                BUTTON_WIDTH, b -> press(click))
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.RESET));
            respawn.setPosition(buttonsX, top);
        }
        if (gameTitle != null) {
            Button click = gameTitle;
            toTitle = addRenderableWidget(FlatButton.of(Component.literal(click.getMessage().getString()),
                BUTTON_WIDTH, b -> press(click))
                .style(FlatButton.Style.DANGER));
            toTitle.setPosition(buttonsX, top + 23);
        }

        // Wrap the cause to what fits beside the buttons, showing at most two lines; the rest is
        // left out.
        causeLines = cause == null ? List.of() : font.split(cause, Math.max(40, (buttonsX - 10) - (left + 40)));
        if (causeLines.size() > 2) causeLines = causeLines.subList(0, 2);

        // Run facts, laid out in centered rows that wrap when the screen is too narrow.
        List<Chip> wanted = new ArrayList<>();
        wanted.add(chip(Component.translatableWithFallback("glazedmenu.death.score", "Score"),
            String.format(Locale.ROOT, "%,d", score), score));
        wanted.add(chip(Component.translatableWithFallback("glazedmenu.death.level", "Level lost"),
            Integer.toString(level), level));
        if (survivedMillis >= 1_000) {
            wanted.add(chip(Component.translatableWithFallback("glazedmenu.death.survived", "Survived"),
                duration(survivedMillis), -1));
        }
        // The coordinates come last; their slot is taken by the copy button below.
        wanted.add(new Chip(null, null, -1, 0, 0, font.width(placeText) + 30));

        chips.clear();
        int y = bandTop() + BAND_HEIGHT + 8;
        for (int row = 0; row < wanted.size(); ) {
            int items = 0, rowWidth = 0;
            // Greedy fill with a 5 px gap inside an 8 px margin per side. The first chip of a row
            // is always taken, even if too wide, so the loop always advances.
            while (row + items < wanted.size() && (items == 0
                || rowWidth + 5 + wanted.get(row + items).width <= this.width - 16)) {
                rowWidth += (items == 0 ? 0 : 5) + wanted.get(row + items).width;
                items++;
            }
            int x = (this.width - rowWidth) / 2;
            for (int i = 0; i < items; i++) {
                Chip c = wanted.get(row + i);
                chips.add(new Chip(c.label, c.value, c.count, x, y, c.width));
                x += c.width + 5;
            }
            row += items;
            y += CHIP_HEIGHT + 5;
        }

        // Always the coordinates slot: it was added last, and layout keeps the order.
        Chip coordinates = chips.get(chips.size() - 1);
        copy = addRenderableWidget(FlatButton.of(placeText, coordinates.width, b -> copyPlace())
            .withIcon(ConfigIcons.COPY)
            .tooltip(Component.translatableWithFallback("glazedmenu.death.copy", "Copy the coordinates")));
        copy.setPosition(coordinates.x, coordinates.y);

        follow();
    }

    private Chip chip(Component label, String value, int count) {
        // 7 px padding on each side plus a 5 px gap, matching the offsets used when drawing.
        return new Chip(label, value, count, 0, 0, font.width(label) + 5 + font.width(value) + 14);
    }

    private void copyPlace() {
        minecraft.keyboardHandler.setClipboard(place);
        // 30 client ticks, 1.5 s at 20 ticks per second.
        copiedTicks = 30;
        if (copy != null) copy.setMessage(Component.translatableWithFallback("glazedmenu.death.copied", "Copied"));
    }

    /**
     * Mirrors the game buttons' active state onto ours, and keeps ours locked until the lock bar
     * has filled. The copy button stays inactive until every chip has started arriving.
     */
    private void follow() {
        // Called from init, tick and every frame so the active state never lags.
        boolean filled = elapsed() >= lockStart() + LOCK_FOR;

        if (respawn != null && gameRespawn != null) {
            respawn.active = gameRespawn.active && filled;
        }
        if (toTitle != null && gameTitle != null) {
            toTitle.active = gameTitle.active && filled;
        }
        // Opens when the last chip's window starts, e.g. with 4 chips at 1550 + 3 × 100 = 1850 ms.
        if (copy != null) copy.active = !animated || elapsed() >= CHIPS_AT + CHIP_GAP * (chips.size() - 1);
    }

    @Override
    public void tick() {
        super.tick();
        follow();
        // The counter only decrements while positive; reaching zero restores the coordinates
        // label.
        if (copiedTicks > 0 && --copiedTicks == 0 && copy != null) copy.setMessage(placeText);
    }

    @Override
    public void removed() {
        super.removed();

        // Start the close over the world, but only while a world is still there and the title
        // has begun to show.
        if (animated && minecraft.level != null && elapsed() >= 1_150L) {
            closeStart = System.nanoTime();
            // Reset so the close sound plays once for this close.
            closeSounded = false;
        }
    }

    public Component getNarrationMessage() {
        return cause == null ? this.title : CommonComponents.joinForNarration(this.title, this.cause);
    }

    /**
     * Dims the world with a red tint that fades in over the first 600 ms.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        tint(graphics, this.width, this.height, animated ? Math.clamp(elapsed() / 600f, 0f, 1f) : 1f);
    }

    /**
     * The dimming shared by the open screen and the close played over the world.
     */
    private static void tint(GuiGraphicsExtractor graphics, int width, int height, float shown) {
        graphics.fillGradient(0, 0, width, height,
            ConfigStyle.withAlpha(0xFF500000, Math.round(96 * shown)),
            ConfigStyle.withAlpha(0xFF803030, Math.round(160 * shown)));
    }

    /**
     * The red-edged band: {@code drawn} widens it from the center, {@code opened} grows it from a
     * line to its full height.
     */
    private static void band(GuiGraphicsExtractor graphics, int width, int top, float drawn, float opened) {
        if (drawn <= 0f) return;

        // E.g. width 400 with drawn 0.5 gives half 100, a 200 px band centered.
        int half = Math.round((width / 2f) * drawn);
        // opened 0 leaves just the two 1 px edges; opened 1 gives 66 px. y keeps it centered in
        // its slot.
        int height = Math.round(2 + (BAND_HEIGHT - 2) * opened);
        int y = top + (BAND_HEIGHT - height) / 2;
        int x = width / 2 - half;
        int edge = ConfigStyle.withAlpha(ConfigStyle.colors().error(), 0xE0);

        if (height > 2) {
            // Body with a red-tinted gradient, a light hairline under the top edge and a shadow below.
            int popup = ConfigStyle.colors().popup();
            int fillTop = ConfigStyle.withAlpha(ConfigStyle.mix(popup, 0xFF802020, 0.22f), 0xEC);
            int fillBottom = ConfigStyle.withAlpha(popup, 0xEC);

            graphics.fillGradient(x, y, x + half * 2, y + height, fillTop, fillBottom);
            graphics.fill(x, y + 1, x + half * 2, y + 2, 0x20FFFFFF);
            graphics.fill(x, y + height, x + half * 2, y + height + 3, 0x38000000);
        }

        graphics.fill(x, y, x + half * 2, y + 1, edge);
        graphics.fill(x, y + height - 1, x + half * 2, y + height, edge);
    }

    /**
     * Draws one part faded by {@code arrived} and slid in from the given offset.
     */
    private void part(GuiGraphicsExtractor graphics, float arrived, float fromX, float fromY, Runnable draw) {
        if (arrived <= 0f) return;
        GuiFade.set(arrived);
        graphics.pose().pushMatrix();
        // The offset shrinks to zero as arrived reaches 1.
        graphics.pose().translate(fromX * (1f - arrived), fromY * (1f - arrived));
        try {
            draw.run();
        } finally {
            graphics.pose().popMatrix();
            GuiFade.reset();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        // Must precede every colors() call below.
        ConfigStyle.use(theme);
        follow();

        long lockEnd = lockStart() + LOCK_FOR;

        // Time 0 and outside the motion check, so it plays at once either way.
        cue(0, 0, SoundEvents.BELL_BLOCK, 0.5f, 0.55f);

        // One cue for the line, one for the opening, and one for each of the first four chips.
        if (animated) {
            cue(1, LINE_AT, SoundEvents.UI_TOAST_IN, 0.6f, 0.7f);
            cue(2, OPEN_AT, SoundEvents.NOTE_BLOCK_BASS.value(), 0.5f, 0.6f);
            // Only four chip cues exist because bits 3 to 6 are theirs and bit 7 belongs to the
            // lock cue.
            for (int i = 0; i < chips.size() && i < 4; i++) {
                cue(3 + i, CHIPS_AT + CHIP_GAP * i, SoundEvents.NOTE_BLOCK_HAT.value(), 1f + 0.12f * i, 0.35f);
            }
        }
        // The lock opens, with or without motion.
        cue(7, lockEnd, SoundEvents.NOTE_BLOCK_CHIME.value(), 1.2f, 0.5f);

        int top = bandTop();

        float opened = arrived(OPEN_AT, OPEN_FOR);
        band(graphics, this.width, top, arrived(LINE_AT, LINE_FOR), opened);
        // Nothing below the band, buttons included, is drawn until it has fully opened. The
        // buttons are still locked then, because the lock runs from 1250 to 2250 ms.
        if (opened < 1f) return; // the band has not fully opened yet

        int left = contentLeft();
        int width = contentWidth();
        int inner = top + 9;

        // The head slides in first, then the cause, then the buttons from the right.
        part(graphics, arrived(TITLE_AT, PART_FOR), -18f, 0f, () -> {
            ConfigStyle.iconFrame(graphics, left, inner + 5, 30, 30, ConfigStyle.withAlpha(0xFFC83C3C, 0xD8));
            ConfigIcons.SKULL.draw(graphics, left + 6, inner + 11, 18, 0xFFFFFFFF);

            // The title at twice the size, raised when there are cause lines below it.
            graphics.pose().pushMatrix();
            graphics.pose().translate(left + 9 + 30, inner + (causeLines.isEmpty() ? 12 : causeLines.size() == 1 ? 6 : 1));
            graphics.pose().scale(2f, 2f);
            graphics.text(font, title.copy().withStyle(ChatFormatting.BOLD), 0, 0, RED, true);
            graphics.pose().popMatrix();
        });

        part(graphics, arrived(SIDES_AT, PART_FOR), -18f, 0f, () -> {
            int line = inner + (causeLines.size() == 1 ? 27 : 21);
            for (FormattedCharSequence row : causeLines) {
                graphics.text(font, row, left + 40, line, ConfigStyle.colors().text(), true);
                line += 10;
            }
        });

        float sides = arrived(SIDES_AT, PART_FOR);
        part(graphics, sides, 18f, 0f, () -> {
            if (respawn != null) respawn.extractRenderState(graphics, mouseX, mouseY, partialTicks);
            if (toTitle != null) toTitle.extractRenderState(graphics, mouseX, mouseY, partialTicks);
        });

        part(graphics, sides, 0f, 0f, () -> {
            int barY = top + BAND_HEIGHT - 8;
            // E.g. with motion, at 1750 ms: (1750 - 1250) / 1000 = 0.5.
            float filled = Math.clamp((elapsed() - lockStart()) / (float) LOCK_FOR, 0f, 1f);
            ConfigStyle.rect(graphics, left, barY, width, 3, ConfigStyle.withAlpha(ConfigStyle.colors().field(), 0xC0));
            GlazedBrand.fill(graphics, left, barY, Math.round(width * filled), 3, 0xFF);
        });

        // The facts slide up into place one after another, and positive numbers count up.
        for (int i = 0; i < chips.size(); i++) {
            Chip chip = chips.get(i);
            long at = CHIPS_AT + CHIP_GAP * i;
            part(graphics, arrived(at, CHIP_FOR), 0f, 10f, () -> {
                if (chip.label == null) {
                    if (copy != null) copy.extractRenderState(graphics, mouseX, mouseY, partialTicks);
                    return;
                }

                ConfigStyle.rect(graphics, chip.x, chip.y, chip.width, CHIP_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 0xD8));
                ConfigStyle.outline(graphics, chip.x, chip.y, chip.width, CHIP_HEIGHT, ConfigStyle.colors().panelBorder());
                String value = chip.value;
                // Only positive counts animate; survived time and coordinates use -1.
                if (chip.count > 0 && animated) {
                    float counted = arrived(at, COUNT_FOR);
                    if (counted < 1f) value = String.format(Locale.ROOT, "%,d", Math.round(chip.count * counted));
                }
                graphics.text(font, chip.label, chip.x + 7, chip.y + 6, ConfigStyle.colors().textMuted(), false);
                graphics.text(font, Component.literal(value).withStyle(ChatFormatting.BOLD),
                    chip.x + chip.width - 7 - font.width(chip.value) - 1, chip.y + 6, ConfigStyle.colors().text(), false);
            });
        }
    }

    /**
     * Takes the vanilla buttons out of the screen, in their order, and returns them for ours to press.
     */
    private List<Button> gameButtons() {
        List<Button> found = new ArrayList<>();
        // Iterates a copy because removeWidget changes children(). FlatButton is excluded so our
        // own buttons are never taken.
        for (GuiEventListener child : List.copyOf(children())) {
            if (child instanceof Button button && !(child instanceof FlatButton)) {
                found.add(button);
                removeWidget(button);
            }
        }
        return found;
    }

    /**
     * Plays the close over the world once the screen is gone: the tint fades while the band folds
     * back to a line and shrinks away. Ends early if another screen opens or the world goes.
     */
    public static void overWorld(GuiGraphicsExtractor graphics) {
        // Zero means no close is playing.
        if (closeStart == 0L) return;

        Minecraft minecraft = Minecraft.getInstance();

        float progress = (System.nanoTime() - closeStart) / 1_000_000f / CLOSE_MILLIS;
        // Clearing closeStart stops it for good once done, on a new screen, or without a world.
        if (progress >= 1f || minecraft.gui.screen() != null || minecraft.level == null) {
            closeStart = 0L;
            return;
        }

        if (!closeSounded) {
            closeSounded = true;
            if (GlazedSettings.deathSounds()) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_OUT, 0.8f, 0.7f));
        }

        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        ConfigStyle.use(ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));

        // Quadratic fade: halfway the tint is at 0.75.
        tint(graphics, width, height, 1f - progress * progress);

        // First half: the band closes to a line; second half: the line shrinks to the center.
        float closing = Math.clamp(progress / 0.5f, 0f, 1f);
        float drawing = Math.clamp((progress - 0.5f) / 0.5f, 0f, 1f);
        // Same top as bandTop, since no screen instance is left here.
        band(graphics, width, Math.max(8, (height - BAND_HEIGHT) / 2 - 16),
            1f - drawing * drawing,
            1f - closing * closing * (3f - 2f * closing));
    }
}
