// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.jetbrains.annotations.Nullable;

/** Routes events to its children: clicks and scrolls to the child under the mouse, keys and typing to the focused one. */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    boolean isDragging();

    void setDragging(boolean dragging);

    @Nullable
    GuiEventListener getFocused();

    void setFocused(@Nullable GuiEventListener focused);

    default Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : this.children()) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /** The child under the mouse gets the click; when it takes it, it also takes focus (and a left click starts a drag). */
    @Override
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Optional<GuiEventListener> under = this.getChildAt(event.x(), event.y());
        if (under.isEmpty()) {
            return false;
        }
        GuiEventListener child = under.get();
        if (child.mouseClicked(event, doubleClick) && child.shouldTakeFocusAfterInteraction()) {
            this.setFocused(child);
            if (event.button() == 0) {
                this.setDragging(true);
            }
        }
        return true;
    }

    @Override
    default boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && this.isDragging()) {
            this.setDragging(false);
            GuiEventListener focused = this.getFocused();
            if (focused != null) {
                return focused.mouseReleased(event);
            }
        }
        return false;
    }

    @Override
    default boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        GuiEventListener focused = this.getFocused();
        return focused != null && this.isDragging() && event.button() == 0 && focused.mouseDragged(event, dragX, dragY);
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Optional<GuiEventListener> child = this.getChildAt(mouseX, mouseY);
        return child.isPresent() && child.get().mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    default boolean keyPressed(KeyEvent event) {
        GuiEventListener focused = this.getFocused();
        return focused != null && focused.keyPressed(event);
    }

    @Override
    default boolean keyReleased(KeyEvent event) {
        GuiEventListener focused = this.getFocused();
        return focused != null && focused.keyReleased(event);
    }

    @Override
    default boolean charTyped(CharacterEvent event) {
        GuiEventListener focused = this.getFocused();
        return focused != null && focused.charTyped(event);
    }

    @Override
    default void setFocused(boolean focused) {
        if (!focused) {
            this.setFocused(null);
        }
    }

    @Override
    default boolean isFocused() {
        return this.getFocused() != null;
    }
}
