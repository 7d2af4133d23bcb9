package net.lannetra.glazedmenu.internal.game;

import java.util.ArrayList;
import java.util.List;

import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FillBatch;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Zoomable, panning node tree for the advancement tab.
 *
 * <p>The raw holders carry no layout data, so this lays them out itself: each
 * node's column is its depth in the tree, and it sits midway between its
 * children's rows (leaves take successive rows). Pan and zoom ride on the
 * current matrix stack so every node draws through the stock item renderer.
 */
final class AdvancementMap {
    /**
     * Map-space sizes in pixels before zoom: NODE is a node's square side, COLUMN and ROW the
     * pitch between depths and leaf rows, GRID the dot spacing.
     */
    private static final int NODE = 24;
    private static final int COLUMN = 34;
    private static final int ROW = 30;
    private static final int GRID = 30;

    /** The holding screen's indirection onto the live tab. */
    interface Owner {
        boolean shown(AdvancementNode node);
        boolean done(AdvancementNode node);
        float percent(AdvancementNode node);
        boolean kept(AdvancementNode node);
        ItemStack icon(AdvancementNode node);
        @Nullable AdvancementHolder chosen();
        void choose(AdvancementHolder advancement);
        int typeColor(AdvancementType type);
        Font font();
    }

    private final Owner owner;
    private final List<Node> nodes = new ArrayList<>();
    private int leaves;
    private int columns;

    /**
     * The tab last framed by fit; clearing it forces a refit on the next extract.
     */
    @Nullable
    AdvancementHolder fitted;
    /**
     * Set by the owner and consumed once by the next extract.
     */
    boolean reveal;

    private double panX, panY;
    private float zoom = 1f;
    private boolean dragging;

    private int left, top, width, height;

    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 2.0f;

    AdvancementMap(Owner owner) { this.owner = owner; }

    /** Lays the tree out from {@code root}, expanding straight through any hidden
     * node so its visible descendants hang off the nearest visible ancestor; a
     * hidden root lets its visible descendants stand as roots instead. */
    void layOut(@Nullable AdvancementNode root) {
        nodes.clear();
        leaves = 0;
        columns = 0;
        if (root == null) return;

        if (owner.shown(root)) {
            place(root, 0, null);
        } else {
            for (AdvancementNode child : after(root)) place(child, 0, null);
        }
        // The kept root may have changed, so the tab must be framed again.
        if (fitted != null && !fitted.equals(root.holder())) fitted = null;
    }

    /** The nearest visible descendants of {@code node}, descending past hidden ones. */
    private List<AdvancementNode> after(AdvancementNode node) {
        List<AdvancementNode> after = new ArrayList<>();
        collectAfter(node, after);
        return after;
    }

    private void collectAfter(AdvancementNode node, List<AdvancementNode> into) {
        for (AdvancementNode child : node.children()) {
            if (owner.shown(child)) into.add(child);
            else collectAfter(child, into);
        }
    }

    /**
     * Every placed node must carry display info; orElseThrow fails the whole layout otherwise.
     */
    private Node place(AdvancementNode advancement, int column, @Nullable Node parent) {
        Node node = new Node(advancement,
            advancement.advancement().display().orElseThrow(), column, parent);
        nodes.add(node);
        columns = Math.max(columns, column + 1);

        List<AdvancementNode> after = after(advancement);
        if (after.isEmpty()) {
            node.row = leaves++;
        } else {
            // Rows are never negative, so -1 marks that no child has been placed yet.
            float first = -1f;
            float last = 0f;
            for (AdvancementNode child : after) {
                Node placed = place(child, column + 1, node);
                if (first < 0f) first = placed.row;
                last = placed.row;
            }
            // Leaves at rows 0, 1, 2 put the parent at 1; children at rows 0 and 3 put it at 1.5,
            // so rows can be fractional.
            node.row = (first + last) / 2f;
        }
        return node;
    }

    private int mapX(Node node) { return node.column * COLUMN; }
    /**
     * Fractional rows are rounded here, so row 1.5 lands at y 45.
     */
    private int mapY(Node node) { return Math.round(node.row * ROW); }

    /** The transform that takes map space onto the body, so clicking and hovering
     * share one inverse with the drawing. */
    void extract(GuiGraphicsExtractor graphics, AdvancementHolder tab,
                 int left, int top, int width, int height, int mouseX, int mouseY) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        // Fit, then reveal, then clamp, so whichever moved the view last is still pulled back
        // inside the tree's bounds.
        if (!tab.equals(fitted)) fit(tab);
        if (reveal) revealChosen();
        clampPan();

        graphics.enableScissor(left, top, left + width, top + height);
        extractGrid(graphics);

        graphics.pose().pushMatrix();
        graphics.pose().translate(left + width / 2f, top + height / 2f);
        graphics.pose().scale(zoom, zoom);
        graphics.pose().translate((float) -panX, (float) -panY);

        // The stroke is a fixed screen width, so the links keep their weight however
        // far it is zoomed rather than going hairline out and blocky in.
        int dim = ConfigStyle.withAlpha(ConfigStyle.mix(
            ConfigStyle.colors().panelBorder(), ConfigStyle.colors().text(), 0.35f), 208);
        int lit = ConfigStyle.colors().success();
        // The stroke width is in map units: zoom 0.5 gives 4, which scales back to 2 screen
        // pixels; zoom 2 gives 1.
        int line = Math.max(1, Math.round(2f / zoom));

        FillBatch paths = FillBatch.start(graphics);
        // Completed branches draw over open ones, so the done spine cannot be
        // buried under the tree it sits inside.
        for (int pass = 0; pass < 2; pass++) {
            for (Node node : nodes) {
                if (node.parent == null) continue;
                // Pass 0 draws the links to unfinished nodes, pass 1 the finished ones.
                if (owner.done(node.node) == (pass == 1)) {
                    int fromX = mapX(node.parent) + NODE;
                    // Subtracting half the stroke centres it on the node's mid-height.
                    int fromY = mapY(node.parent) + NODE / 2 - line / 2;
                    int toX = mapX(node);
                    int toY = mapY(node) + NODE / 2 - line / 2;
                    // An elbow along two edges rather than a bare diagonal, so the
                    // map still reads as a tree.
                    int splitX = fromX + (toX - fromX - line) / 2;
                    int color = pass == 1 ? lit : dim;
                    paths.fill(fromX, fromY, splitX + line, fromY + line, color);
                    paths.fill(splitX, Math.min(fromY, toY), splitX + line, Math.max(fromY, toY) + line, color);
                    paths.fill(splitX, toY, toX, toY + line, color);
                }
            }
        }
        paths.submit();

        AdvancementHolder chosen = owner.chosen();
        // Hit-testing uses nodeAt's own inverse rather than the pose, so it is correct before or
        // after the matrix is popped.
        Node hovered = nodeAt(mouseX, mouseY);
        for (Node node : nodes) {
            if (!inView(node)) continue;
            extractNode(graphics, node, node == hovered, node.node.holder().equals(chosen));
        }

        graphics.pose().popMatrix();
        graphics.disableScissor();

        // The tooltip is queued after the pop and the scissor, so it is neither scaled nor clipped
        // to the body.
        if (hovered != null) {
            Font font = owner.font();
            List<FormattedCharSequence> tip = new ArrayList<>();
            tip.add(hovered.display.getTitle().copy().withStyle(ChatFormatting.BOLD).getVisualOrderText());
            tip.addAll(font.split(hovered.display.getDescription(), 200));
            graphics.setTooltipForNextFrame(font, tip, mouseX, mouseY);
        }

        if (nodes.isEmpty()) {
            ConfigStyle.centeredText(graphics, owner.font(), Component.translatable("advancements.empty"),
                left + width / 2, top + height / 2 - 4, width, ConfigStyle.colors().textMuted());
        }
    }

    private void extractGrid(GuiGraphicsExtractor graphics) {
        float spacing = GRID * zoom;
        if (spacing < 8) return;
        int dot = ConfigStyle.withAlpha(ConfigStyle.colors().text(), 28);
        // Anchored to the map's origin rather than the view's, so the dots stay put
        // against the nodes instead of sliding as the tree is dragged.
        double originX = left + width / 2.0 - panX * zoom;
        double originY = top + height / 2.0 - panY * zoom;
        // This steps back from the origin by whole grid cells to the first dot at or before the
        // left edge, so dots still line up with nodes off to the left.
        double startX = originX - Math.ceil((originX - left) / spacing) * spacing;
        double startY = originY - Math.ceil((originY - top) / spacing) * spacing;
        FillBatch dots = FillBatch.start(graphics);
        for (double y = startY; y < top + height; y += spacing) {
            for (double x = startX; x < left + width; x += spacing) {
                int px = (int)Math.round(x);
                int py = (int)Math.round(y);
                dots.fill(px, py, px + 1, py + 1, dot);
            }
        }
        dots.submit();
    }

    private void extractNode(GuiGraphicsExtractor graphics, Node node, boolean hovered, boolean chosen) {
        int x = mapX(node);
        int y = mapY(node);
        boolean done = owner.done(node.node);
        float percent = owner.percent(node.node);
        AdvancementType kind = node.display.getType();
        int typeColor = owner.typeColor(kind);
        int color = done ? ConfigStyle.colors().success() : typeColor;
        // The popup colour is forced opaque so every mix against it yields an opaque face.
        int base = ConfigStyle.colors().popup() | 0xFF000000;
        float strength = done ? 0.55f : hovered ? 0.40f : 0.28f;

        FillBatch face = FillBatch.start(graphics);
        ConfigStyle.rect(face, x + 1, y + 3, NODE, NODE, 0x30000000);
        ConfigStyle.rect(face, x + 1, y + 1, NODE, NODE, 0x48000000);
        if (chosen) border(face, x - 1, y - 1, NODE + 2, ConfigStyle.accent());
        ConfigStyle.rect(face, x, y, NODE, NODE, ConfigStyle.mix(base, color, strength * 0.45f));
        face.fillGradient(x + 1, y + 1, x + NODE - 1, y + NODE - 1,
            ConfigStyle.mix(base, color, strength),
            ConfigStyle.mix(base, color, strength * 0.30f));
        face.fillGradient(x + 1, y + 1, x + NODE - 1, y + NODE / 2, 0x26FFFFFF, 0x00FFFFFF);
        face.fill(x + 2, y + 1, x + NODE - 2, y + 2, 0x60FFFFFF);
        face.fill(x + 1, y + 2, x + 2, y + NODE - 2, 0x24FFFFFF);
        face.fill(x + 2, y + NODE - 2, x + NODE - 2, y + NODE - 1, 0x50000000);
        face.fill(x + NODE - 2, y + 2, x + NODE - 1, y + NODE - 2, 0x30000000);
        border(face, x + 3, y + 3, NODE - 6, ConfigStyle.withAlpha(color, 72));
        border(face, x, y, NODE, ConfigStyle.withAlpha(color, done || hovered || chosen ? 255 : 176));

        // Each rank is a distinct shape, drawn in a brighter wash of its own colour
        // so it reads as a badge on the face rather than flat paint.
        int mark = GlazedBrand.lift(typeColor, 0.25f);
        // A goal gets a nub at each edge's midpoint, a challenge gets corner brackets inset 2 with
        // arms of 5, and a task gets no mark.
        if (kind == AdvancementType.GOAL) {
            int mid = NODE / 2;
            face.fill(x + mid - 1, y - 1, x + mid + 1, y + 1, mark);
            face.fill(x + mid - 1, y + NODE - 1, x + mid + 1, y + NODE + 1, mark);
            face.fill(x - 1, y + mid - 1, x + 1, y + mid + 1, mark);
            face.fill(x + NODE - 1, y + mid - 1, x + NODE + 1, y + mid + 1, mark);
        } else if (kind == AdvancementType.CHALLENGE) {
            int in = 2;
            int arm = 5;
            for (int corner = 0; corner < 4; corner++) {
                boolean right = corner % 2 == 1;
                boolean bottom = corner >= 2;
                int cx = right ? x + NODE - in - 1 : x + in;
                int cy = bottom ? y + NODE - in - 1 : y + in;
                face.fill(right ? cx - arm + 1 : cx, cy, right ? cx + 1 : cx + arm, cy + 1, mark);
                face.fill(cx, bottom ? cy - arm + 1 : cy, cx + 1, bottom ? cy + 1 : cy + arm, mark);
            }
        }
        // The face is submitted before the item draws and the overlay batch after it, so the icon
        // sits between them.
        face.submit();
        graphics.fakeItem(owner.icon(node.node), x + 4, y + 4);

        FillBatch over = FillBatch.start(graphics);
        // An untouched node fades its wash so the edges carry the shape, and the
        // progress bar appears only as progress is made on it.
        if (!done && percent <= 0f && !hovered && !chosen) {
            ConfigStyle.rect(over, x + 1, y + 1, NODE - 2, NODE - 2, ConfigStyle.withAlpha(base, 80));
        }

        if (!done && percent > 0f) {
            over.fill(x + 3, y + NODE - 4, x + NODE - 3, y + NODE - 2, 0xA0000000);
            over.fill(x + 3, y + NODE - 4, x + 3 + Math.round((NODE - 6) * percent), y + NODE - 2, ConfigStyle.colors().warning());
        }

        if (done) {
            int badge = 9;
            int badgeX = x + NODE - badge + 2;
            int badgeY = y - 3;
            int green = ConfigStyle.colors().success();
            ConfigStyle.rect(over, badgeX + 1, badgeY + 1, badge, badge, 0x60000000);
            ConfigStyle.rect(over, badgeX, badgeY, badge, badge, ConfigStyle.mix(green, 0xFF000000, 0.45f));
            over.fillGradient(badgeX + 1, badgeY + 1, badgeX + badge - 1, badgeY + badge - 1,
                ConfigStyle.mix(green, 0xFFFFFFFF, 0.15f),
                ConfigStyle.mix(green, 0xFF000000, 0.20f));
            over.fill(badgeX + 2, badgeY + 1, badgeX + badge - 2, badgeY + 2, 0x80FFFFFF);
            over.fill(badgeX + 2, badgeY + badge - 2, badgeX + badge - 2, badgeY + badge - 1, 0x50000000);
            // In the done branch the overlay is submitted before the check marks so they draw on
            // top; the line below submits it otherwise, so it goes out exactly once either way.
            over.submit();
            ConfigIcons.CHECK.draw(graphics, badgeX + 1, badgeY + 2, badge - 2, 0x70000000);
            ConfigIcons.CHECK.draw(graphics, badgeX + 1, badgeY + 1, badge - 2, 0xFFFFFFFF);
        }
        if (!done) over.submit();

        // Nodes the owner does not keep are washed back rather than removed.
        if (!owner.kept(node.node)) {
            ConfigStyle.rect(graphics, x - 1, y - 1, NODE + 2, NODE + 2,
                ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 184));
        }
    }

    /**
     * A one-pixel square outline with the corners cut and an inner pixel at each corner, which
     * reads as rounded; size must be at least 4.
     */
    private static void border(FillBatch fills, int x, int y, int size, int color) {
        fills.fill(x + 2, y, x + size - 2, y + 1, color);
        fills.fill(x + 2, y + size - 1, x + size - 2, y + size, color);
        fills.fill(x, y + 2, x + 1, y + size - 2, color);
        fills.fill(x + size - 1, y + 2, x + size, y + size - 2, color);
        fills.fill(x + 1, y + 1, x + 2, y + 2, color);
        fills.fill(x + size - 2, y + 1, x + size - 1, y + 2, color);
        fills.fill(x + 1, y + size - 2, x + 2, y + size - 1, color);
        fills.fill(x + size - 2, y + size - 2, x + size - 1, y + size - 1, color);
    }

    /** Frames the whole tab, keeping the zoom within a readable range. */
    private void fit(AdvancementHolder tab) {
        fitted = tab;
        // Three columns and five leaves give a tree 92 wide (2 × 34 + 24) and 144 tall (4 × 30 +
        // 24).
        float treeWidth = (columns - 1) * COLUMN + NODE;
        float treeHeight = Math.max(0, leaves - 1) * ROW + NODE;
        float fits = Math.min((width - NODE) / treeWidth, (height - NODE) / treeHeight);
        // Framing keeps zoom within 0.8 to 1.5, narrower than the 0.5 to 2 that scrolling allows.
        zoom = Math.clamp(fits, 0.8f, 1.5f);
        // A tree too large to fit is anchored to the left margin and its first
        // node instead of being centred.
        panX = fits >= 0.8f ? treeWidth / 2f : (width / 2.0 - 16.0) / zoom;
        panY = treeHeight / 2f;
        if (fits < 0.8f && !nodes.isEmpty()) panY = mapY(nodes.get(0)) + NODE / 2.0;
        // In view already, so the deferred retarget must not drag the frame away.
        reveal = false;
    }

    /** Pans to the chosen node only when it has drifted out of view, so a visible
     * node never jumps under the cursor. */
    private void revealChosen() {
        reveal = false;
        AdvancementHolder chosen = owner.chosen();
        for (Node node : nodes) {
            if (!node.node.holder().equals(chosen)) continue;
            // These are offsets from the body's centre in screen pixels.
            double screenX = (mapX(node) + NODE / 2.0 - panX) * zoom;
            double screenY = (mapY(node) + NODE / 2.0 - panY) * zoom;
            // The room is half the view less one node, so a node near the edge also counts as out
            // of view.
            double roomX = width / 2.0 - NODE * zoom;
            double roomY = height / 2.0 - NODE * zoom;
            if (Math.abs(screenX) > roomX || Math.abs(screenY) > roomY) {
                panX = mapX(node) + NODE / 2.0;
                panY = mapY(node) + NODE / 2.0;
            }
            return;
        }
    }

    /** Keeps panning bounded to the tree, so the screen can never be dragged into empty space. */
    private void clampPan() {
        double treeWidth = (columns - 1) * COLUMN + NODE;
        double treeHeight = Math.max(0, leaves - 1) * ROW + NODE;
        // A tree narrower than the view pins pan to its centre: width 300, zoom 1 and tree 92 give
        // bounds 46 to 46; a tree 600 wide may pan from 134 to 466, leaving a 16-pixel margin at
        // each end.
        double roomX = width / 2.0 / zoom;
        double roomY = height / 2.0 / zoom;
        panX = Math.clamp(panX, Math.min(treeWidth / 2.0, roomX - 16.0), Math.max(treeWidth / 2.0, treeWidth - roomX + 16.0));
        panY = Math.clamp(panY, Math.min(treeHeight / 2.0, roomY - 16.0), Math.max(treeHeight / 2.0, treeHeight - roomY + 16.0));
    }

    private boolean inView(Node node) {
        double screenX = (mapX(node) - panX) * zoom + width / 2.0;
        double screenY = (mapY(node) - panY) * zoom + height / 2.0;
        double size = (NODE + 4) * zoom;
        // The 4-pixel margins take in the shadow, border and done badge that reach past the node
        // square.
        return screenX + size >= 0 && screenX - 4 <= width && screenY + size >= 0 && screenY - 4 <= height;
    }

    boolean isOver(double mouseX, double mouseY) {
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }

    @Nullable
    private Node nodeAt(double mouseX, double mouseY) {
        if (!isOver(mouseX, mouseY)) return null;
        // This inverts the pose set up in extract.
        double mapX = (mouseX - left - width / 2.0) / zoom + panX;
        double mapY = (mouseY - top - height / 2.0) / zoom + panY;
        for (Node node : nodes) {
            int x = mapX(node);
            int y = mapY(node);
            // The first match in layout order wins.
            if (mapX >= x && mapX < x + NODE && mapY >= y && mapY < y + NODE) return node;
        }
        return null;
    }

    boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isOver(mouseX, mouseY)) return false;
        if (button != 0) return false;
        dragging = false;
        Node node = nodeAt(mouseX, mouseY);
        if (node != null) owner.choose(node.node.holder());
        // A press on a node both chooses it and starts a drag.
        dragging = true;
        return true;
    }

    boolean mouseDragged(double dx, double dy) {
        if (!dragging) return false;
        // Screen deltas are divided by zoom so the tree keeps pace with the cursor.
        panX -= dx / zoom;
        panY -= dy / zoom;
        return true;
    }

    boolean mouseReleased() {
        if (!dragging) return false;
        dragging = false;
        return true;
    }

    boolean mouseScrolled(double mouseX, double mouseY, double scroll) {
        if (!isOver(mouseX, mouseY) || scroll == 0) return false;
        // Each notch scales by 1.15, or by its inverse, clamped to 0.5 to 2.
        float zoom = Math.clamp(this.zoom * (scroll > 0 ? 1.15f : 1 / 1.15f), MIN_ZOOM, MAX_ZOOM);
        // Keeps the world point under the cursor where it was as scale changes.
        double offsetX = mouseX - left - width / 2.0;
        double offsetY = mouseY - top - height / 2.0;
        // A cursor 100 to the right of centre, zooming from 1 to 2, moves panX by 100 − 50 = 50.
        panX += offsetX / this.zoom - offsetX / zoom;
        panY += offsetY / this.zoom - offsetY / zoom;
        this.zoom = zoom;
        return true;
    }

    /**
     * Row is a float because a parent sits midway between its children's rows.
     */
    private static final class Node {
        final AdvancementNode node;
        final DisplayInfo display;
        final int column;
        @Nullable final Node parent;
        float row;

        Node(AdvancementNode node, DisplayInfo display, int column, @Nullable Node parent) {
            this.node = node;
            this.display = display;
            this.column = column;
            this.parent = parent;
        }
    }
}
