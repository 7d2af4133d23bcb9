/*
 * Runs a booted test game through a death, a respawn and a second death, and checks what the death
 * screen shows and where its buttons lead. The game is booted once for the class with transitions
 * off, and the death world is entered before the single test runs. Two helpers read the text lines
 * printed by the "show" command. texts pulls out each quoted string in screen order. after returns
 * the string printed right after a label, which is how the screen's label and value pairs are
 * read.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Pattern;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GlazedDeathScreenTest {
    @BeforeAll
    static void world() {
        TestGame.boot("glazedmenu.autotest=true");
        // Without motion the chips show at once and the lock runs from the moment the screen opens.
        GlazedSettings.setTransitions(false);
        TestGame.run("play death", "tick");
    }

    @Test
    void deathShowsTheRunLocksRespawnCopiesThePlaceAndLeavesForTheTitle() throws InterruptedException {
        // Known experience and a known position give fixed numbers to check: the score and levels
        // below, and the place chip clicked further down.
        TestGame.run("xp 30", "tp 12.5 64 -7.2");
        // The wait gives the survival clock time to count, and the check below accepts exactly one
        // digit of seconds.
        Thread.sleep(1_100);
        TestGame.run("die Player Player fell from a high place", "tick");
        assertInstanceOf(GlazedDeathScreen.class, TestGame.screen());
        String shown = TestGame.run("show");
        List<String> texts = texts(shown);
        assertTrue(texts.contains("You Died!") && texts.contains("Player fell from a high place"), shown);
        // 30 points: score 30, and levels 1, 2, 3 cost 7, 9 and 11 of them.
        assertEquals("30", after(texts, "Score"), shown);
        assertEquals("3", after(texts, "Level lost"), shown);
        assertTrue(after(texts, "Survived").matches("\\d s"), shown);
        // The widget line carries the button's position, size and state, so "inactive" shows the
        // respawn lock is still running.
        assertTrue(shown.contains("\"Respawn\" 299 80 116 20 inactive"), shown);

        // The place chip shows whole block coordinates: 12.5 floors to 12 and -7.2 floors to -8.
        // Clicking it copies them separated by spaces.
        TestGame.run("click 12, 64, -8  ·  Overworld");
        assertEquals("12 64 -8", TestGame.run("clipboard").strip());

        Thread.sleep(1_000);
        // About a second plus 20 ticks outlasts the lock, so this click on Respawn takes effect.
        TestGame.run("tick 20", "click Respawn", "tick");
        assertNull(TestGame.screen());
        assertFalse(Minecraft.getInstance().player.isDeadOrDying());

        // The survival clock restarted on respawning, and the new life has no score or level yet.
        TestGame.run("die Player", "tick");
        texts = texts(TestGame.run("show"));
        // The method reference builds the failure message only when the assertion fails.
        assertFalse(texts.contains("Survived"), texts::toString);
        assertEquals("0", after(texts, "Score"));
        assertEquals("0", after(texts, "Level lost"));

        Thread.sleep(1_000);
        TestGame.run("tick 20", "click Title Screen");
        assertInstanceOf(GlazedTitleScreen.class, TestGame.screen());
        assertNull(Minecraft.getInstance().level);
    }

    /**
     * Only lines of the form "text <x> <y> "<string>"" count, and x and y may be negative. (?m)
     * makes ^ and $ match at every line, so each such line gives one entry.
     */
    private static List<String> texts(String shown) {
        return Pattern.compile("(?m)^text -?\\d+ -?\\d+ \"(.*)\"$").matcher(shown).results().map(m -> m.group(1)).toList();
    }

    private static String after(List<String> texts, String label) {
        int at = texts.indexOf(label);
        // Returns "" when the label is missing or is the last text, so a lookup turns into a
        // failed comparison rather than an index exception.
        return at < 0 || at + 1 >= texts.size() ? "" : texts.get(at + 1);
    }
}
