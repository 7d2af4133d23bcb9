// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;

/** A list of rows chosen one at a time: a click selects the row. */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractSelectionList<E> {
    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        E entry = this.getEntryAtPosition(event.x(), event.y());
        boolean handled = super.mouseClicked(event, doubleClick);
        if (entry != null && this.isMouseOver(event.x(), event.y()) && this.isValidClickButton(event.buttonInfo())) {
            this.setSelected(entry);
            return true;
        }
        return handled;
    }

    public abstract static class Entry<E extends Entry<E>> extends AbstractSelectionList.Entry<E> {
        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return true;
        }
    }
}
