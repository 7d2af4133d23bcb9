// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSeenAdvancementsPacket;

import org.jetbrains.annotations.Nullable;

/** The advancements screen: a tab per root, and the chosen tab's advancements with their progress. */
public class AdvancementsScreen extends Screen implements ClientAdvancements.Listener {
    private final ClientAdvancements advancements;
    @Nullable
    private final Screen lastScreen;
    private final List<AdvancementNode> roots = new ArrayList<>();
    private final Map<AdvancementNode, AdvancementProgress> progress = new LinkedHashMap<>();
    @Nullable
    private AdvancementHolder selectedTab;

    public AdvancementsScreen(ClientAdvancements advancements, @Nullable Screen lastScreen) {
        super(Component.translatableWithFallback("gui.advancements", "Advancements"));
        this.advancements = advancements;
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        this.roots.clear();
        this.progress.clear();
        this.advancements.setListener(this);
        if (this.selectedTab == null && !this.roots.isEmpty()) {
            this.advancements.setSelectedTab(this.roots.getFirst().holder(), true);
        } else {
            this.advancements.setSelectedTab(this.selectedTab, true);
        }
        int x = this.width / 2 - 155;
        for (AdvancementNode root : List.copyOf(this.roots)) {
            Component title = root.advancement().display().map(DisplayInfo::getTitle).orElse(Component.literal(root.holder().id().toString()));
            this.addRenderableWidget(Button.builder(title, button -> this.advancements.setSelectedTab(root.holder(), true))
                    .bounds(x, 20, 100, 20).build());
            x += 104;
        }
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
    }

    @Override
    public void removed() {
        this.advancements.setListener(null);
        ClientPacketListener connection = this.minecraft.getConnection();
        if (connection != null) connection.send(ServerboundSeenAdvancementsPacket.closedScreen());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (this.selectedTab == null) {
            graphics.text(this.font, Component.translatableWithFallback("advancements.empty", "There doesn't seem to be anything here...").getString(),
                    this.width / 2 - 100, this.height / 2, -1);
            return;
        }
        AdvancementNode root = this.advancements.getTree().get(this.selectedTab);
        if (root != null) this.extractNode(graphics, root, 0, new int[] {48});
    }

    private void extractNode(GuiGraphicsExtractor graphics, AdvancementNode node, int depth, int[] y) {
        DisplayInfo display = node.advancement().display().orElse(null);
        AdvancementProgress progress = this.progress.get(node);
        boolean done = progress != null && progress.isDone();
        if (display != null && (!display.isHidden() || done)) {
            Component text = progress != null && progress.getProgressText() != null && !done
                    ? display.getTitle().copy().append(" " + progress.getProgressText().getString())
                    : display.getTitle();
            graphics.text(this.font, (done ? "[x] " : "[ ] ") + text.getString(), this.width / 2 - 150 + depth * 12, y[0], -1);
            y[0] += 10;
        }
        for (AdvancementNode child : node.children()) this.extractNode(graphics, child, depth + 1, y);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.lastScreen);
    }

    @Override
    public void onAddAdvancementRoot(AdvancementNode root) {
        if (root.advancement().display().isPresent()) this.roots.add(root);
    }

    @Override
    public void onRemoveAdvancementRoot(AdvancementNode root) {
        this.roots.remove(root);
    }

    @Override
    public void onAddAdvancementTask(AdvancementNode task) {
    }

    @Override
    public void onRemoveAdvancementTask(AdvancementNode task) {
    }

    @Override
    public void onUpdateAdvancementProgress(AdvancementNode advancement, AdvancementProgress progress) {
        this.progress.put(advancement, progress);
    }

    @Override
    public void onSelectedTabChanged(@Nullable AdvancementHolder advancement) {
        this.selectedTab = advancement;
    }

    @Override
    public void onAdvancementsCleared() {
        this.roots.clear();
        this.progress.clear();
        this.selectedTab = null;
    }
}
