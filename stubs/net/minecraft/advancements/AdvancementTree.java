// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** Every known advancement, linked into trees under their roots. */
public class AdvancementTree {
    private final Map<Identifier, AdvancementNode> nodes = new LinkedHashMap<>();
    private final Set<AdvancementNode> roots = new LinkedHashSet<>();
    private final Set<AdvancementNode> tasks = new LinkedHashSet<>();
    @Nullable
    private Listener listener;

    private void remove(AdvancementNode node) {
        for (AdvancementNode child : List.copyOf((Collection<AdvancementNode>) node.children())) remove(child);
        nodes.remove(node.holder().id());
        if (node.parent() == null) {
            roots.remove(node);
            if (listener != null) listener.onRemoveAdvancementRoot(node);
        } else {
            tasks.remove(node);
            node.parent().removeChild(node);
            if (listener != null) listener.onRemoveAdvancementTask(node);
        }
    }

    public void remove(Set<Identifier> ids) {
        for (Identifier id : ids) {
            AdvancementNode node = nodes.get(id);
            if (node != null) remove(node);
        }
    }

    /** Adds the advancements whose parents are known, parents first; the others are left out. */
    public void addAll(Collection<AdvancementHolder> holders) {
        List<AdvancementHolder> pending = new ArrayList<>(holders);
        boolean added = true;
        // When a pass inserts nothing, the loop stops and the holders still pending are dropped
        // without a word. The game's tree logs an error naming them.
        while (!pending.isEmpty() && added) {
            added = pending.removeIf(this::tryInsert);
        }
    }

    private boolean tryInsert(AdvancementHolder holder) {
        Identifier parentId = holder.value().parent().orElse(null);
        AdvancementNode parent = parentId == null ? null : nodes.get(parentId);
        if (parent == null && parentId != null) return false;
        AdvancementNode node = new AdvancementNode(holder, parent);
        if (parent != null) parent.addChild(node);
        nodes.put(holder.id(), node);
        if (parent == null) {
            roots.add(node);
            if (listener != null) listener.onAddAdvancementRoot(node);
        } else {
            tasks.add(node);
            if (listener != null) listener.onAddAdvancementTask(node);
        }
        return true;
    }

    public void clear() {
        nodes.clear();
        roots.clear();
        tasks.clear();
        if (listener != null) listener.onAdvancementsCleared();
    }

    public Iterable<AdvancementNode> roots() {
        return Collections.unmodifiableSet(roots);
    }

    public Collection<AdvancementNode> nodes() {
        return Collections.unmodifiableCollection(nodes.values());
    }

    public @Nullable AdvancementNode get(Identifier id) {
        return nodes.get(id);
    }

    public @Nullable AdvancementNode get(AdvancementHolder holder) {
        return nodes.get(holder.id());
    }

    /** Sets the listener and replays every root, then every task, to it. */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
        if (listener != null) {
            for (AdvancementNode root : roots) listener.onAddAdvancementRoot(root);
            for (AdvancementNode task : tasks) listener.onAddAdvancementTask(task);
        }
    }

    public interface Listener {
        void onAddAdvancementRoot(AdvancementNode root);

        void onRemoveAdvancementRoot(AdvancementNode root);

        void onAddAdvancementTask(AdvancementNode task);

        void onRemoveAdvancementTask(AdvancementNode task);

        void onAdvancementsCleared();
    }
}
