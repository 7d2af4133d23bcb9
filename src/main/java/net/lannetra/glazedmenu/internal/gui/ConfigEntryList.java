/*
 * Builds the rows a config screen scrolls through and draws each one from the edit session it was
 * given. A value row asks the session on every frame whether its value is modified, invalid,
 * editable, still active and at its default, and from that places and shows the reset button,
 * tints the name and enables the editor. The editor itself reads and writes through the session's
 * slot for that value, so its edits become pending session edits. Heading and note rows only draw
 * an icon and one line of text and hold no widgets. The static matches test is what a screen
 * filters rows by during a search.
 */
package net.lannetra.glazedmenu.internal.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.api.editor.ConfigEditors;
import net.lannetra.glazedmenu.api.editor.ValueEditor;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * A scrolling list of config rows: each {@link ValueEntry} shows a value's name, its editor and a
 * reset button; an {@link InfoEntry} shows a line of text, such as a group's heading.
 */
public final class ConfigEntryList extends ContainerObjectSelectionList<ConfigEntryList.Entry> {
    /**
     * Height of every row in pixels, leaving room around the 20-pixel editor that editorOf
     * creates.
     */
    private static final int ROW_HEIGHT = 24;

    public ConfigEntryList(Minecraft minecraft, int width, int height, int y) {
        super(minecraft, width, height, y, ROW_HEIGHT);
    }

    @Override
    public int getRowWidth() {
        return this.width - 14;
    }

    public void setEntries(List<? extends Entry> entries) {
        // Replaces rather than appends: all old rows go first, so the given list must be the
        // complete new content.
        clearEntries();
        entries.forEach(this::addEntry);
    }

    /**
     * Whether a value's name, path or comment holds the (lower-case) query.
     */
    public static boolean matches(ConfigValue<?> value, String lowerQuery) {
        // An empty query matches everything, so callers can filter without checking. Callers
        // lower-case the query; each field is lower-cased with Locale.ROOT so the result doesn't
        // depend on the default locale. Example: "fov" matches a value at path "render.fovScale",
        // since that lower-cases to "render.fovscale".
        if (lowerQuery.isEmpty()) return true;
        if (value.displayName().getString().toLowerCase(Locale.ROOT).contains(lowerQuery)) return true;
        if (value.path().toLowerCase(Locale.ROOT).contains(lowerQuery)) return true;
        // Every comment line is tried; the first hit returns true.
        for (String line : value.comment()) if (line.toLowerCase(Locale.ROOT).contains(lowerQuery)) return true;
        return false;
    }

    /**
     * One row of the list.
     */
    public abstract static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
    }

    /**
     * A value's row: its name, its editor, and a button setting it back to its default.
     */
    public static final class ValueEntry extends Entry {
        private final ConfigEditSession session;
        private final ConfigValue<?> value;
        private final Component name;
        private final ValueEditor editor;
        private final FlatButton reset;
        /**
         * The two interactive widgets, editor then reset; children and narratables both return
         * this list, which gives their order for focus and narration.
         */
        private final List<AbstractWidget> widgets;

        public ValueEntry(ConfigEditSession session, ConfigValue<?> value, Component name, int editorWidth) {
            this.session = session;
            this.value = value;
            this.name = name;
            // Created once per row and bound to the session's slot, so the editor's set calls
            // become pending edits, and quick repeated sets of this value join one undo step.
            this.editor = editorOf(session, value, editorWidth);
            // Reset goes through the session as an undoable edit; refresh then pulls the new value
            // into the editor, which would otherwise keep showing what it had.
            this.reset = FlatButton.icon(ConfigIcons.RESET, Component.translatableWithFallback("glazedmenu.button.reset_value", "Reset %s", name), button -> {
                session.resetToDefaults(List.of(value));
                this.editor.refresh();
            });
            this.widgets = List.of(this.editor.widget(), this.reset);
        }

        /**
         * A separate generic method so the value's type T ties the slot to the editor; the editor
         * height is fixed at 20.
         */
        private static <T> ValueEditor editorOf(ConfigEditSession session, ConfigValue<T> value, int width) {
            return ConfigEditors.create(session.slot(value), width, 20);
        }

        public ConfigValue<?> value() {
            return this.value;
        }

        public int editorWidth() {
            // The screen compares this with the width it wants to decide whether a cached row can
            // be reused.
            return this.editor.widget().getWidth();
        }

        /** Brings the editor up to date with its slot. */
        public void refresh() {
            this.editor.refresh();
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = Minecraft.getInstance().font;
            int x = getContentX(), y = getContentY(), width = getContentWidth(), height = getContentHeight();
            // State is read from the session every frame rather than kept, so undo, redo or a save
            // from another screen shows up on the next frame.
            boolean modified = this.session.isModified(this.value);
            boolean invalid = this.session.slot(this.value).error().isPresent();
            if (hovered) ConfigStyle.rect(graphics, x, y, width, height, ConfigStyle.colors().rowHover());
            // A 2-pixel bar at the left edge, inset 4 pixels at top and bottom, marks a pending or
            // invalid value; the error colour wins over the modified colour.
            if (modified) ConfigStyle.rect(graphics, x, y + 4, 2, height - 8, invalid ? ConfigStyle.colors().error() : ConfigStyle.colors().modified());

            AbstractWidget widget = this.editor.widget();
            // Editing needs a locally editable config and a value still present in the config; a
            // value the config has dropped keeps its row but its editor turns inactive.
            boolean editable = this.session.isEditable(this.value) && this.session.isActive(this.value);
            // Layout runs right to left every frame, since the list scrolls: the reset button
            // flush right and vertically centred, then the editor 4 pixels to its left.
            this.reset.setPosition(x + width - FlatButton.HEIGHT, y + (height - FlatButton.HEIGHT) / 2);
            // Hidden rather than disabled when the value as shown already equals its default or
            // can't be edited.
            this.reset.visible = editable && !this.session.isDefault(this.value);
            widget.setPosition(this.reset.getX() - 4 - widget.getWidth(), y + (height - widget.getHeight()) / 2);
            this.editor.setActive(editable);
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
            this.reset.extractRenderState(graphics, mouseX, mouseY, partialTick);

            // The name gets what is left to the left of the editor: 6 pixels of indent before it
            // and 6 of gap after it.
            int labelWidth = widget.getX() - x - 12;
            // Colour priority: invalid, then pending, then the plain text colour at default; a
            // saved value off its default gets an even mix of the modified and text colours.
            ConfigStyle.text(graphics, font, this.name, x + 6, y + (height - 8) / 2, labelWidth,
                    invalid ? ConfigStyle.colors().error() : modified ? ConfigStyle.colors().modified()
                            : this.session.isDefault(this.value) ? ConfigStyle.colors().text() : ConfigStyle.mix(ConfigStyle.colors().modified(), ConfigStyle.colors().text(), 0.5f));
            // The tooltip appears only over the name area, not over the editor or reset button,
            // and each line wraps at 240 pixels.
            if (hovered && mouseX < widget.getX()) {
                graphics.setTooltipForNextFrame(font, tooltip().stream().flatMap(line -> font.split(line, 240).stream()).toList(), mouseX, mouseY);
            }
        }

        /**
         * The name, the value's explanation and comment, its type's rules, its default and any error.
         */
        private List<Component> tooltip() {
            List<Component> lines = new ArrayList<>();
            lines.add(this.name.copy().withStyle(ChatFormatting.BOLD));
            // A value may have no explanation, in which case tooltip() is null and the line is
            // left out.
            if (this.value.tooltip() != null) lines.add(this.value.tooltip());
            this.value.comment().forEach(line -> lines.add(Component.literal(line).withStyle(ChatFormatting.GRAY)));
            this.value.type().describe().forEach(line -> lines.add(line.copy().withStyle(ChatFormatting.GRAY)));
            lines.add(defaultOf(this.value).withStyle(ChatFormatting.GRAY));
            this.session.slot(this.value).error().ifPresent(error -> lines.add(error.copy().withStyle(ChatFormatting.RED)));
            return lines;
        }

        private static <T> net.minecraft.network.chat.MutableComponent defaultOf(ConfigValue<T> value) {
            // The default is written by the value's own type, the same way the type formats any
            // value.
            return Component.translatableWithFallback("glazedmenu.info.default", "Default: %s", value.type().format(value.getDefault()));
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return this.widgets;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return this.widgets;
        }
    }

    /**
     * A line of text with an icon: a group's heading, or a note such as "nothing matches".
     */
    public static final class InfoEntry extends Entry {
        private final Component text;
        private final int color;
        private final ConfigIcons.Icon icon;

        public InfoEntry(Component text, int color, ConfigIcons.Icon icon) {
            this.text = text;
            this.color = color;
            this.icon = icon;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = getContentX(), y = getContentY(), height = getContentHeight();
            // A 10-pixel icon 4 pixels in and vertically centred; the text starts at 18 so it
            // clears the icon, and gets the rest of the width less 22.
            this.icon.draw(graphics, x + 4, y + (height - 10) / 2, 10, this.color);
            ConfigStyle.text(graphics, Minecraft.getInstance().font, this.text, x + 18, y + (height - 8) / 2, getContentWidth() - 22, this.color);
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of();
        }
    }
}
