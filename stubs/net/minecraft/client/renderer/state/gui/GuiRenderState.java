// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

/** The elements submitted for one frame, by stratum; nothing renders them. */
public class GuiRenderState {
    private final List<GuiElementRenderState> elements = new ArrayList<>();
    private int stratum;

    public void addGuiElement(GuiElementRenderState element) {
        this.elements.add(element);
    }

    public void nextStratum() {
        this.stratum++;
    }

    public int stratum() {
        return this.stratum;
    }

    public List<GuiElementRenderState> elements() {
        return this.elements;
    }

    public void reset() {
        this.elements.clear();
        this.stratum = 0;
    }
}
