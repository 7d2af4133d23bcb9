package net.lannetra.glazedmenu.internal.source.external;

import java.util.List;

import net.lannetra.glazedmenu.api.config.ConfigNode;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A node of a config read from somewhere else (the game's options, its game rules, another
 * mod's config): named by a translation key where the source has one, else by a fallback name.
 */
public abstract class ExternalNode implements ConfigNode {
    private final String key;
    private final @Nullable ExternalGroup parent;
    private final @Nullable String translationKey;
    private final @Nullable String tooltipKey;
    private final String fallbackName;
    private final List<String> comment;
    /**
     * Null until the built config attaches the node. owner() refuses until then.
     */
    private @Nullable ExternalConfig config;

    ExternalNode(String key, @Nullable ExternalGroup parent, @Nullable String translationKey, @Nullable String tooltipKey, String fallbackName, List<String> comment) {
        this.key = key;
        this.parent = parent;
        this.translationKey = translationKey;
        this.tooltipKey = tooltipKey;
        this.fallbackName = fallbackName;
        // The node keeps its own unmodifiable copy, so a caller changing its list later changes
        // nothing here.
        this.comment = List.copyOf(comment);
    }

    /**
     * Ties the node to the config built around it.
     */
    void attach(ExternalConfig config) {
        this.config = config;
    }

    ExternalConfig owner() {
        if (this.config == null) throw new IllegalStateException("'" + this.key + "' isn't part of a built config");
        return this.config;
    }

    /**
     * The dotted keys from below the root down to this node; empty for the root.
     */
    String nodePath() {
        // Only the root has no parent, and it adds nothing to the path. "screens" under the root
        // gives "screens", and "replaceTitle" below it gives "screens.replaceTitle".
        if (this.parent == null) return "";
        String above = this.parent.nodePath();
        return above.isEmpty() ? this.key : above + "." + this.key;
    }

    @Override
    public String key() {
        return this.key;
    }

    @Override
    public Component displayName() {
        // With a translation key, the fallback name shows wherever the key has no translation.
        return this.translationKey != null
                ? Component.translatableWithFallback(this.translationKey, this.fallbackName)
                : Component.literal(this.fallbackName);
    }

    @Override
    public @Nullable Component tooltip() {
        // There is no tooltip without a tooltip key. The key is shown with no fallback.
        return this.tooltipKey != null ? Component.translatable(this.tooltipKey) : null;
    }

    @Override
    public List<String> comment() {
        return this.comment;
    }

    /**
     * Other sources have no notion of hidden settings: every node is shown.
     */
    @Override
    public boolean isHidden() {
        return false;
    }
}
