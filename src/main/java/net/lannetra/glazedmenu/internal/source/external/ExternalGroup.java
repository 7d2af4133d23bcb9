/*
 * A group node in a tree of external config nodes, keeping its children in insertion order. attach
 * passes the config down the whole subtree. values flattens the subtree depth-first into its leaf
 * values, and removeEmptyGroups prunes groups that have no leaf anywhere below them.
 */
package net.lannetra.glazedmenu.internal.source.external;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.lannetra.glazedmenu.api.config.ConfigGroup;
import net.lannetra.glazedmenu.api.config.ConfigNode;
import net.lannetra.glazedmenu.api.config.ConfigValue;

import org.jetbrains.annotations.Nullable;

public final class ExternalGroup extends ExternalNode implements ConfigGroup {
    private final List<ExternalNode> children = new ArrayList<>();

    ExternalGroup(String key, @Nullable ExternalGroup parent, @Nullable String translationKey, @Nullable String tooltipKey, String fallbackName, List<String> comment) {
        super(key, parent, translationKey, tooltipKey, fallbackName, comment);
    }

    void add(ExternalNode node) { this.children.add(node); }

    @Override
    void attach(ExternalConfig config) {
        super.attach(config);
        this.children.forEach(child -> child.attach(config));
    }

    /**
     * True when no leaf exists anywhere in the subtree, so a group that holds only empty groups
     * also counts as empty.
     */
    boolean isEmpty() { return this.values().findAny().isEmpty(); }

    void removeEmptyGroups() {
        // Drops empty direct child groups first and then recurses into the ones that remain; the
        // dropped groups need no recursion because isEmpty already checked their whole subtree.
        this.children.removeIf(child -> child instanceof ExternalGroup group && group.isEmpty());
        this.children.forEach(child -> {
            if (child instanceof ExternalGroup group) group.removeEmptyGroups();
        });
    }

    @Override public List<ConfigNode> children() { return List.copyOf(this.children); }

    @Override
    public @Nullable ConfigNode child(String key) {
        // Linear scan; if keys repeat, the first child added wins.
        for (ExternalNode child : this.children) if (child.key().equals(key)) return child;
        return null;
    }

    @Override
    public Stream<ConfigValue<?>> values() {
        // Non-group children are emitted as values and groups are expanded recursively, giving a
        // depth-first order that follows insertion order.
        return this.children.stream().flatMap(child ->
                child instanceof ExternalGroup group ? group.values() : Stream.of((ConfigValue<?>) child));
    }
}
