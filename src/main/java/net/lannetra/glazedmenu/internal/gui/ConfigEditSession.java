package net.lannetra.glazedmenu.internal.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.lannetra.glazedmenu.api.editor.EditSlot;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.source.Access;
import net.lannetra.glazedmenu.internal.source.ConfigSource;
import net.lannetra.glazedmenu.internal.source.ConfigSources;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The unsaved edits of one config while a screen shows it: values set but not yet written,
 * values whose typed text doesn't parse, and the steps to undo and redo. {@link #save()} hands
 * the edits to the source that owns the config.
 */
public final class ConfigEditSession {
    /** Edits of one value within this time join the previous step, as typing does. */
    private static final long JOIN_MILLIS = 1000;
    /** Stands for "no pending edit" in the undo steps. */
    private static final Object NONE = new Object();
    /** The sessions alive now, told when another one saves the same config. */
    private static final Set<ConfigEditSession> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    private final Config config;
    private final @Nullable ConfigSource source;
    /**
     * Holds only values that differ from their stored value; NONE is never stored here, because
     * put removes the entry instead.
     */
    private final Map<ConfigValue<?>, Object> pending = new LinkedHashMap<>();
    /**
     * A value can have an invalid text with or without a pending edit; modifiedCount counts it
     * once either way.
     */
    private final Map<ConfigValue<?>, Component> errors = new LinkedHashMap<>();
    private final Deque<Step> undo = new ArrayDeque<>();
    private final Deque<Step> redo = new ArrayDeque<>();
    /**
     * Set to 0 by undo and redo, so the next typed edit always starts a new step.
     */
    private long lastEdit;

    public ConfigEditSession(Config config) {
        this.config = config;
        // Null when no source owns the config; access is then UNAVAILABLE and save always refuses.
        this.source = ConfigSources.sourceOf(config).orElse(null);
        // The weak set lets sessions of closed screens drop out without deregistering. The lock is
        // needed because the set itself isn't synchronized.
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    public Config config() {
        return this.config;
    }

    /**
     * Whether the config can be edited here; {@link Access#UNAVAILABLE} when no source owns it.
     */
    public Access access() {
        return this.source == null ? Access.UNAVAILABLE : this.source.access(this.config);
    }

    /**
     * The file the config is titled with; empty when it has none.
     */
    public String fileName() {
        return this.source == null ? "" : this.source.fileName(this.config);
    }

    /**
     * The editors' view of a value: the pending edit over the stored value.
     */
    public <T> EditSlot<T> slot(ConfigValue<T> value) {
        return new EditSlot<>() {
            @Override public ConfigType<T> type() { return value.type(); }

            @Override public T get() { return current(value); }

            // Editors join rapid edits of one value into one step; the public edit(Map) never
            // joins.
            @Override public void set(T newValue) { edit(Map.of(value, newValue), true); }

            // The pending edit is left as it was, so the shown value stays the last valid one
            // until a set clears the error.
            @Override public void setInvalid(Component reason) { errors.put(value, reason); }

            @Override public Optional<Component> error() { return Optional.ofNullable(errors.get(value)); }

            @Override public Component name() { return value.displayName(); }
        };
    }

    /**
     * The value as shown: the pending edit, else the stored value.
     */
    @SuppressWarnings("unchecked")
    private <T> T current(ConfigValue<T> value) {
        return this.pending.containsKey(value) ? (T) this.pending.get(value) : value.getStored();
    }

    /**
     * Sets values as pending edits, as one undo step; a value set back to its stored value is no
     * longer pending.
     */
    public void edit(Map<? extends ConfigValue<?>, ?> values) {
        edit(values, false);
    }

    private void edit(Map<? extends ConfigValue<?>, ?> values, boolean join) {
        List<Change> changes = new ArrayList<>();
        values.forEach((value, newValue) -> {
            Object before = this.pending.getOrDefault(value, NONE);
            Object after = sameAsStored(value, newValue) ? NONE : newValue;
            // Any set clears the value's error, even when it changes nothing else.
            this.errors.remove(value);
            // Nothing to record when both states are "no edit", or both are pending and equal by
            // the value's type.
            if (before == after || before != NONE && after != NONE && sameValue(value, before, after)) return;
            put(value, after);
            changes.add(new Change(value, before, after));
        });
        if (changes.isEmpty()) return;
        long now = System.currentTimeMillis();
        Step last = this.undo.peek();
        // Joins only a one-value step onto a one-value step for the same value, less than
        // JOIN_MILLIS after the last edit. Example: typing 1, 12, 123 with gaps under a second
        // gives one step from the state before 1 to 123.
        if (join && last != null && changes.size() == 1 && last.changes.size() == 1
                && last.changes.getFirst().value == changes.getFirst().value && now - this.lastEdit < JOIN_MILLIS) {
            this.undo.pop();
            // Keeps the first step's before, so one undo goes back to before the typing started.
            changes.set(0, new Change(changes.getFirst().value, last.changes.getFirst().before, changes.getFirst().after));
        }
        this.undo.push(new Step(changes));
        // A new edit drops every step that could be redone.
        this.redo.clear();
        this.lastEdit = now;
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean sameAsStored(ConfigValue<T> value, Object newValue) {
        return value.type().equals(value.getStored(), (T) newValue);
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean sameValue(ConfigValue<T> value, Object a, Object b) {
        return value.type().equals((T) a, (T) b);
    }

    private void put(ConfigValue<?> value, Object state) {
        if (state == NONE) this.pending.remove(value);
        else this.pending.put(value, state);
    }

    public boolean canUndo() {
        return !this.undo.isEmpty();
    }

    public boolean canRedo() {
        return !this.redo.isEmpty();
    }

    public void undo() {
        // Undo with no steps does nothing.
        Step step = this.undo.poll();
        if (step == null) return;
        for (Change change : step.changes) {
            this.errors.remove(change.value);
            put(change.value, change.before);
        }
        this.redo.push(step);
        this.lastEdit = 0;
    }

    public void redo() {
        Step step = this.redo.poll();
        if (step == null) return;
        for (Change change : step.changes) {
            this.errors.remove(change.value);
            put(change.value, change.after);
        }
        this.undo.push(step);
        this.lastEdit = 0;
    }

    /**
     * Whether screens show the value.
     */
    public boolean isVisible(ConfigValue<?> value) {
        return !value.isHidden();
    }

    /**
     * Whether the value, as shown, equals its default.
     */
    public boolean isDefault(ConfigValue<?> value) {
        return isDefault0(value);
    }

    private <T> boolean isDefault0(ConfigValue<T> value) {
        // An invalid text never counts as default, so the reset button stays available for it.
        return !this.errors.containsKey(value) && value.type().equals(current(value), value.getDefault());
    }

    /**
     * Whether the value has an unsaved edit or an invalid text.
     */
    public boolean isModified(ConfigValue<?> value) {
        return this.pending.containsKey(value) || this.errors.containsKey(value);
    }

    public boolean isEditable(ConfigValue<?> value) {
        // The value is ignored: whether it can be edited is decided for the whole config.
        return access() == Access.LOCAL;
    }

    /**
     * Whether the value is still part of the config as it is now.
     */
    public boolean isActive(ConfigValue<?> value) {
        // Identity, not path: a value replaced by a new one at the same path counts as inactive.
        return this.config.find(value.path()).orElse(null) == value;
    }

    public int modifiedCount() {
        int count = this.pending.size();
        // Values with an error but no pending edit are added here; those with both are already
        // counted.
        for (ConfigValue<?> value : this.errors.keySet()) if (!this.pending.containsKey(value)) count++;
        return count;
    }

    public boolean hasErrors() {
        return !this.errors.isEmpty();
    }

    /**
     * One line per invalid value: its name and what is wrong.
     */
    public List<Component> errors() {
        List<Component> lines = new ArrayList<>();
        this.errors.forEach((value, reason) -> lines.add(Component.translatableWithFallback("glazedmenu.error.value", "%s: %s", value.displayName(), reason)));
        return lines;
    }

    /**
     * Sets the values that can be edited to their defaults, as one undo step.
     */
    public void resetToDefaults(List<ConfigValue<?>> values) {
        Map<ConfigValue<?>, Object> defaults = new LinkedHashMap<>();
        // Values that can't be edited are skipped and keep their pending state.
        for (ConfigValue<?> value : values) if (isEditable(value)) defaults.put(value, value.getDefault());
        edit(defaults);
    }

    /**
     * Writes the pending edits through the owning source, unless a value is invalid or the
     * config can't be edited here. On failure the edits stay pending.
     *
     * @return whether the edits were written
     */
    public boolean save() {
        // Returns before touching anything, so a refused save leaves edits, errors and history as
        // they were.
        if (hasErrors() || this.source == null || access() != Access.LOCAL) return false;
        // The source gets a copy; afterwards only the keys in that copy leave pending.
        Map<ConfigValue<?>, Object> values = new LinkedHashMap<>(this.pending);
        try {
            this.source.apply(this.config, values);
        } catch (RuntimeException e) {
            GlazedMenu.LOGGER.error("Couldn't save {}", this.config.id(), e);
            return false;
        }
        this.pending.keySet().removeAll(values.keySet());
        // The history is dropped, because its before and after states were relative to the old
        // stored values.
        this.undo.clear();
        this.redo.clear();
        return true;
    }

    /**
     * {@link #save() Saves}, then has every other open session of the config see the new values.
     */
    public boolean saveAndNotify() {
        // Counted before save empties pending, for the log line.
        int count = this.pending.size();
        if (!save()) return false;
        GlazedMenu.LOGGER.info("Saved {} settings of {}{}", count, this.config.id(), fileName().isEmpty() ? "" : " to " + fileName());
        List<ConfigEditSession> others;
        synchronized (LIVE) {
            // Copied under the lock so the other sessions are notified outside it.
            others = new ArrayList<>(LIVE);
        }
        // Only sessions of this very config object are told.
        for (ConfigEditSession other : others) if (other != this && other.config == this.config) other.onConfigChanged();
        return true;
    }

    /**
     * Drops the pending edits that the stored values have caught up with, and those of values
     * the config no longer has.
     */
    public void onConfigChanged() {
        // Errors of values still in the config are kept, and the undo history is not touched.
        this.pending.entrySet().removeIf(entry -> !isActive(entry.getKey()) || sameAsStored(entry.getKey(), entry.getValue()));
        this.errors.keySet().removeIf(value -> !isActive(value));
    }

    private record Change(ConfigValue<?> value, Object before, Object after) {
    }

    private record Step(List<Change> changes) {
    }
}
