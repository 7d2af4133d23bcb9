// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

public interface Tab {
    Component getTabTitle();

    void visitChildren(Consumer<AbstractWidget> visitor);

    void doLayout(ScreenRectangle area);
}
