// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.achievement;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** The statistics screen: asks the server for the player's counts, then lists the general ones. */
public class StatsScreen extends Screen {
    @Nullable
    protected final Screen lastScreen;
    final StatsCounter stats;

    public StatsScreen(@Nullable Screen lastScreen, StatsCounter stats) {
        super(Component.translatableWithFallback("gui.stats", "Statistics"));
        this.lastScreen = lastScreen;
        this.stats = stats;
    }

    @Override
    protected void init() {
        ClientPacketListener connection = this.minecraft.getConnection();
        if (connection != null) connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(this.font, this.title.getString(), this.width / 2 - this.font.width(this.title) / 2, 12, -1);
        int y = 32;
        for (Stat<Identifier> stat : Stats.CUSTOM) {
            Component name = Component.translatable("stat." + stat.getValue().toString().replace(':', '.'));
            graphics.text(this.font, name.getString(), this.width / 2 - 140, y, -1);
            String value = stat.format(this.stats.getValue(stat));
            graphics.text(this.font, value, this.width / 2 + 140 - this.font.width(value), y, -1);
            y += 10;
        }
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.lastScreen);
    }
}
