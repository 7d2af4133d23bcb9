// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.navigation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public record ScreenRectangle(int left, int top, int width, int height) {
    private static final ScreenRectangle EMPTY = new ScreenRectangle(0, 0, 0, 0);

    public static ScreenRectangle empty() {
        return EMPTY;
    }

    public int right() {
        return this.left + this.width;
    }

    public int bottom() {
        return this.top + this.height;
    }

    public boolean containsPoint(int x, int y) {
        return x >= this.left && x < this.right() && y >= this.top && y < this.bottom();
    }

    public boolean overlaps(ScreenRectangle other) {
        return this.left < other.right() && this.right() > other.left && this.top < other.bottom() && this.bottom() > other.top;
    }

    @Nullable
    public ScreenRectangle intersection(ScreenRectangle other) {
        int left = Math.max(this.left, other.left);
        int top = Math.max(this.top, other.top);
        int right = Math.min(this.right(), other.right());
        int bottom = Math.min(this.bottom(), other.bottom());
        return left < right && top < bottom ? new ScreenRectangle(left, top, right - left, bottom - top) : null;
    }

    /** The rectangle moved by the pose's translation and scaled by its axis scale (rotation ignored). */
    public ScreenRectangle transformAxisAligned(Matrix3x2fc pose) {
        Vector2f a = pose.transformPosition(this.left, this.top, new Vector2f());
        Vector2f b = pose.transformPosition(this.right(), this.bottom(), new Vector2f());
        return fromCorners(a, b);
    }

    /** The smallest axis-aligned rectangle holding all four transformed corners. */
    public ScreenRectangle transformMaxBounds(Matrix3x2fc pose) {
        Vector2f a = pose.transformPosition(this.left, this.top, new Vector2f());
        Vector2f b = pose.transformPosition(this.right(), this.top, new Vector2f());
        Vector2f c = pose.transformPosition(this.left, this.bottom(), new Vector2f());
        Vector2f d = pose.transformPosition(this.right(), this.bottom(), new Vector2f());
        float minX = Math.min(Math.min(a.x, b.x), Math.min(c.x, d.x));
        float minY = Math.min(Math.min(a.y, b.y), Math.min(c.y, d.y));
        float maxX = Math.max(Math.max(a.x, b.x), Math.max(c.x, d.x));
        float maxY = Math.max(Math.max(a.y, b.y), Math.max(c.y, d.y));
        int left = (int) Math.floor(minX);
        int top = (int) Math.floor(minY);
        return new ScreenRectangle(left, top, (int) Math.ceil(maxX) - left, (int) Math.ceil(maxY) - top);
    }

    private static ScreenRectangle fromCorners(Vector2f a, Vector2f b) {
        int left = (int) Math.floor(Math.min(a.x, b.x));
        int top = (int) Math.floor(Math.min(a.y, b.y));
        int right = (int) Math.ceil(Math.max(a.x, b.x));
        int bottom = (int) Math.ceil(Math.max(a.y, b.y));
        return new ScreenRectangle(left, top, right - left, bottom - top);
    }
}
