/*
 * Checks that the discard-changes popup over the options screen leaves the options only when
 * Discard is clicked. The test makes one unsaved change and opens the popup with Escape. It
 * answers no twice, once with Escape and once with Cancel, reopening the popup before each answer,
 * and finally answers yes. It also checks that the options screen stays drawn beneath the popup.
 */
package net.lannetra.glazedmenu.internal.style;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.game.GameOptionsScreen;
import net.lannetra.glazedmenu.internal.game.GlazedTitleScreen;

import org.junit.jupiter.api.Test;

class ConfirmPopupTest {
    @Test
    void onlyTheConfirmingButtonAnswersYes() {
        TestGame.boot("glazedmenu.autotest=true");
        // One unsaved change (the FOV slider), then leaving the options asks to discard it.
        TestGame.run("click Options...", "click 190 120", "key escape");
        assertInstanceOf(ConfirmPopup.class, TestGame.screen());
        String popup = TestGame.run("show");
        // The count of one in the message comes from the single slider change.
        assertTrue(popup.contains("\"Discard changes?\"") && popup.contains("\"1 unsaved changes will be lost.\""), popup);
        assertTrue(popup.contains("\"Options\"") && popup.contains("\"1 unsaved\""), "the parent stays drawn beneath: " + popup);

        // Esc and Cancel both answer no: the options stay, the change with them.
        TestGame.run("key escape");
        assertInstanceOf(GameOptionsScreen.class, TestGame.screen());
        // Escape reopens the popup so that Cancel can be tried, and the unsaved counter still
        // reads one afterwards.
        TestGame.run("key escape", "click Cancel");
        assertInstanceOf(GameOptionsScreen.class, TestGame.screen());
        assertTrue(TestGame.run("show").contains("\"1 unsaved\""));

        // Only Discard leaves, returning to the title screen the options were opened from.
        TestGame.run("key escape", "click Discard");
        assertInstanceOf(GlazedTitleScreen.class, TestGame.screen());
    }
}
