// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.network.protocol.game.ServerboundSeenAdvancementsPacket;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** The client's copy of its player's advancements and progress, fed by the server. */
public class ClientAdvancements {
    private final Minecraft minecraft;
    private final AdvancementTree tree = new AdvancementTree();
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    @Nullable
    private Listener listener;
    @Nullable
    private AdvancementHolder selectedTab;

    public ClientAdvancements(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void update(ClientboundUpdateAdvancementsPacket packet) {
        if (packet.shouldReset()) {
            this.tree.clear();
            this.progress.clear();
        }
        this.tree.remove(packet.getRemoved());
        this.tree.addAll(packet.getAdded());
        for (Map.Entry<Identifier, AdvancementProgress> entry : packet.getProgress().entrySet()) {
            AdvancementNode node = this.tree.get(entry.getKey());
            if (node == null) continue;
            AdvancementProgress progress = entry.getValue();
            progress.update(node.advancement().requirements());
            this.progress.put(node.holder(), progress);
            // In this stub an update that finishes an advancement shows no toast. In Minecraft, an
            // update that is not a reset and completes progress adds an advancement toast when the
            // advancement's display asks for one.
            if (this.listener != null) this.listener.onUpdateAdvancementProgress(node, progress);
        }
    }

    public AdvancementTree getTree() {
        return this.tree;
    }

    /** Chooses the tab shown; {@code tellServer} sends the opened tab to the server. */
    public void setSelectedTab(@Nullable AdvancementHolder holder, boolean tellServer) {
        ClientPacketListener connection = this.minecraft.getConnection();
        if (connection != null && holder != null && tellServer) {
            connection.send(ServerboundSeenAdvancementsPacket.openedTab(holder));
        }
        if (this.selectedTab != holder) {
            this.selectedTab = holder;
            if (this.listener != null) this.listener.onSelectedTabChanged(holder);
        }
    }

    /** Sets the listener and replays the tree, every progress and the selected tab to it. */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
        this.tree.setListener(listener);
        if (listener != null) {
            this.progress.forEach((holder, progress) -> {
                AdvancementNode node = this.tree.get(holder);
                if (node != null) listener.onUpdateAdvancementProgress(node, progress);
            });
            listener.onSelectedTabChanged(this.selectedTab);
        }
    }

    public interface Listener extends AdvancementTree.Listener {
        void onUpdateAdvancementProgress(AdvancementNode advancement, AdvancementProgress progress);

        void onSelectedTabChanged(@Nullable AdvancementHolder advancement);
    }
}
