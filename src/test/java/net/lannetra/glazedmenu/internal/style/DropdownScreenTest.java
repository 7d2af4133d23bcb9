/*
 * Checks the dropdown that the pause screen's Feedback entry opens. Picking an entry closes the
 * list and hands the link to the caller, which opens it one tick later. Escape, or a click outside
 * the list, returns to the pause screen without opening anything. Each dismissal is followed by a
 * tick, so a wrongly handed pick would have surfaced as a link screen.
 */
package net.lannetra.glazedmenu.internal.style;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.game.GlazedPauseScreen;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.util.CommonLinks;

import org.junit.jupiter.api.Test;

class DropdownScreenTest {
    @Test
    void aPickGoesBackAndReachesTheCallerWhileEscOrAClickOutsideHandsNothing() {
        TestGame.boot("glazedmenu.autotest=true");
        // The pause screen's Feedback entry drops its links down; the picked one is opened on the next tick.
        TestGame.run("play dropdown", "key escape", "click Feedback");
        assertInstanceOf(DropdownScreen.class, TestGame.screen());
        String list = TestGame.run("show");
        assertTrue(list.contains("\"Give Feedback\"") && list.contains("\"Report Bugs\""), list);

        TestGame.run("key escape", "tick");
        assertInstanceOf(GlazedPauseScreen.class, TestGame.screen());
        // The point 5,5 lies outside the list, so this click dismisses it the same way Escape
        // does.
        TestGame.run("click Feedback", "click 5 5", "tick");
        assertInstanceOf(GlazedPauseScreen.class, TestGame.screen());

        TestGame.run("click Feedback", "click Report Bugs");
        // Right after the pick the pause screen is back; the link screen appears only after the
        // next tick.
        assertInstanceOf(GlazedPauseScreen.class, TestGame.screen());
        TestGame.run("tick");
        assertInstanceOf(ConfirmLinkScreen.class, TestGame.screen());
        String link = TestGame.run("show");
        // The chosen entry must lead to the bug-report link.
        assertTrue(link.contains(CommonLinks.SNAPSHOT_BUGS_FEEDBACK.toString()), link);
    }
}
