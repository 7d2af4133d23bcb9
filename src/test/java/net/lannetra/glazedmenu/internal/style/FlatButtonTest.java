package net.lannetra.glazedmenu.internal.style;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.game.GlazedPauseScreen;
import net.lannetra.glazedmenu.internal.game.GlazedSocialScreen;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.Test;

class FlatButtonTest {
    @Test
    void aClickRunsTheActionOnlyWhileTheButtonIsActive() {
        TestGame.boot("glazedmenu.autotest=true");
        // Alone in the world, Player Reporting is inactive: the click does nothing.
        TestGame.run("play buttons", "key escape");
        // Found by its label; the cast throws if that widget is not a FlatButton.
        FlatButton reporting = TestGame.screen().children().stream()
                .filter(child -> child instanceof AbstractWidget widget && widget.getMessage().getString().equals("Player Reporting"))
                .map(FlatButton.class::cast).findFirst().orElseThrow();
        assertFalse(reporting.active);
        TestGame.run("click Player Reporting");
        assertInstanceOf(GlazedPauseScreen.class, TestGame.screen());

        // With another player here it is active, and the click opens the players' screen.
        TestGame.run("join Bob", "key escape", "key escape", "click Player Reporting");
        assertInstanceOf(GlazedSocialScreen.class, TestGame.screen());
    }
}
