// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

public interface ActiveTextCollector {
    Parameters defaultParameters();

    void defaultParameters(Parameters parameters);

    void accept(TextAlignment alignment, int anchorX, int y, Parameters parameters, FormattedCharSequence text);

    default void accept(TextAlignment alignment, int anchorX, int y, Parameters parameters, Component text) {
        this.accept(alignment, anchorX, y, parameters, text.getVisualOrderText());
    }

    default void accept(TextAlignment alignment, int anchorX, int y, FormattedCharSequence text) {
        this.accept(alignment, anchorX, y, this.defaultParameters(), text);
    }

    default void accept(TextAlignment alignment, int anchorX, int y, Component text) {
        this.accept(alignment, anchorX, y, this.defaultParameters(), text.getVisualOrderText());
    }

    default void accept(int x, int y, FormattedCharSequence text) {
        this.accept(TextAlignment.LEFT, x, y, this.defaultParameters(), text);
    }

    default void accept(int x, int y, Component text) {
        this.accept(TextAlignment.LEFT, x, y, this.defaultParameters(), text.getVisualOrderText());
    }

    /** The style of the character under a pixel offset from the text's left edge, or null past its end. */
    @Nullable
    static Style styleAt(FormattedCharSequence text, int offsetX) {
        if (offsetX < 0) {
            return null;
        }
        int wanted = offsetX / Font.CHAR_WIDTH;
        int[] index = {0};
        Style[] found = {null};
        text.accept((position, style, codepoint) -> {
            if (index[0]++ == wanted) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    record Parameters(Matrix3x2fc pose, float opacity, @Nullable ScreenRectangle scissor) {
        public Parameters(Matrix3x2fc pose) {
            this(pose, 1.0F, null);
        }

        public Parameters withOpacity(float opacity) {
            return this.opacity == opacity ? this : new Parameters(this.pose, opacity, this.scissor);
        }

        public Parameters withPose(Matrix3x2fc pose) {
            return this.pose.equals(pose) ? this : new Parameters(pose, this.opacity, this.scissor);
        }

        public Parameters withScissor(@Nullable ScreenRectangle scissor) {
            return new Parameters(this.pose, this.opacity, scissor);
        }
    }

    /** Finds the clickable style (a click event, or an insertion when asked) of the text under a point. */
    class ClickableStyleFinder implements ActiveTextCollector {
        private final Font font;
        private final int testX;
        private final int testY;
        private Parameters parameters = new Parameters(new Matrix3x2f());
        private boolean includeInsertions;
        @Nullable
        private Style result;

        public ClickableStyleFinder(Font font, int testX, int testY) {
            this.font = font;
            this.testX = testX;
            this.testY = testY;
        }

        @Override
        public Parameters defaultParameters() {
            return this.parameters;
        }

        @Override
        public void defaultParameters(Parameters parameters) {
            this.parameters = parameters;
        }

        public ClickableStyleFinder includeInsertions(boolean includeInsertions) {
            this.includeInsertions = includeInsertions;
            return this;
        }

        @Override
        public void accept(TextAlignment alignment, int anchorX, int y, Parameters parameters, FormattedCharSequence text) {
            int width = this.font.width(text);
            int left = alignment.calculateLeft(anchorX, width);
            if (this.testY < y || this.testY >= y + this.font.lineHeight || this.testX < left || this.testX >= left + width) {
                return;
            }
            Style style = styleAt(text, this.testX - left);
            if (style != null && (style.getClickEvent() != null || this.includeInsertions && style.getInsertion() != null)) {
                this.result = style;
            }
        }

        @Nullable
        public Style result() {
            return this.result;
        }
    }
}
