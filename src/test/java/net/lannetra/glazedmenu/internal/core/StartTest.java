package net.lannetra.glazedmenu.internal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.game.GlazedTitleScreen;
import net.lannetra.glazedmenu.internal.style.FillBatch;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startsOnTheTitleScreenWithEntrypointsRunAndMixinsApplied() {
        TestGame.boot("glazedmenu.autotest=true");
        // The tick comes before show, so the first screen the game opens is in place when it is
        // printed.
        String shown = TestGame.run("tick", "show");
        // MinecraftMixin replaced the vanilla title screen the game opened.
        assertTrue(shown.startsWith("screen " + GlazedTitleScreen.class.getName()), shown);
        assertTrue(shown.contains("\"Singleplayer\""), shown);
        // GuiGraphicsExtractorMixin added FillBatch's sink to the game's extractor.
        assertInstanceOf(FillBatch.Sink.class, new GuiGraphicsExtractor(TestGame.screen().width, TestGame.screen().height));
        // The client entrypoint registered the command, the main one the payload types (see ChatRelayTest).
        assertEquals("error: Usage: /glazedmenu setup", Main.run("/glazedmenu").strip());
    }
}
