// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

public interface ActiveTextCollector {
    Parameters defaultParameters();

    void accept(TextAlignment alignment, int anchorX, int y, Parameters parameters, FormattedCharSequence text);

    /** The style of the character under a pixel offset from the text's left edge, or null past its end. */
    @Nullable
    static Style styleAt(FormattedCharSequence text, int offsetX) {
        if (offsetX < 0) {
            return null;
        }
        // Maps the pixel offset to a character index with the fixed 6-pixel advance, so an offset
        // of 13 picks the third character (index 2); real Minecraft measures each glyph's own
        // width.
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

    record Parameters(float opacity) {
        public Parameters withOpacity(float opacity) {
            return this.opacity == opacity ? this : new Parameters(opacity);
        }
    }

    /** Finds the clickable style (a click event, or an insertion when asked) of the text under a point. */
    class ClickableStyleFinder implements ActiveTextCollector {
        private final Font font;
        private final int testX;
        private final int testY;
        private final Parameters parameters = new Parameters(1.0F);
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
