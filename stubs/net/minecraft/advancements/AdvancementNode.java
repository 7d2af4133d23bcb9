// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** An advancement's place in its tree: parent and children. */
public class AdvancementNode {
    private final AdvancementHolder holder;
    @Nullable
    private final AdvancementNode parent;
    private final Set<AdvancementNode> children = new LinkedHashSet<>();

    public AdvancementNode(AdvancementHolder holder, @Nullable AdvancementNode parent) {
        this.holder = holder;
        this.parent = parent;
    }

    public Advancement advancement() {
        return holder.value();
    }

    public AdvancementHolder holder() {
        return holder;
    }

    public @Nullable AdvancementNode parent() {
        return parent;
    }

    public Iterable<AdvancementNode> children() {
        return children;
    }

    public void addChild(AdvancementNode child) {
        children.add(child);
    }

    void removeChild(AdvancementNode child) {
        children.remove(child);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof AdvancementNode node && holder.equals(node.holder);
    }

    @Override
    public int hashCode() {
        return holder.hashCode();
    }

    @Override
    public String toString() {
        return holder.id().toString();
    }
}
