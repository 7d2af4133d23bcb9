// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.resources.SplashManager;

import org.jetbrains.annotations.Nullable;

public class Gui {
    public final Hud hud;
    private final SplashManager splashManager = new SplashManager();
    private final Minecraft minecraft;
    private @Nullable Screen screen;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    /**
     * Closes the current screen and opens {@code screen}. Opening none shows the title screen when there is no
     * level, and the death screen while the player is dead.
     */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        if (screen == null && minecraft.level == null) {
            screen = new TitleScreen();
        } else if (screen == null && minecraft.player != null && minecraft.player.isDeadOrDying()) {
            screen = new DeathScreen(null, false, minecraft.player);
        }
        this.screen = screen;
        if (screen != null) {
            minecraft.mouseHandler.releaseMouse();
            screen.added();
            screen.init(minecraft.guiWidth(), minecraft.guiHeight());
        } else {
            minecraft.mouseHandler.grabMouse();
        }
    }

    public @Nullable Screen screen() {
        return screen;
    }

    public void tick() {
        tickCount++;
        hud.tick();
    }

    public int tickCount() {
        return tickCount;
    }

    public SplashManager splashManager() {
        return splashManager;
    }

    public @Nullable Overlay overlay() {
        return null;
    }
}
