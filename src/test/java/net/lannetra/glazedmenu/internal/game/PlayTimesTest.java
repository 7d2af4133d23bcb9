/*
 * Checks that PlayTimes adds the time between two frames of the same screen to the session total
 * but drops a gap longer than two seconds, and that it formats milliseconds as seconds, minutes
 * and hours.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlayTimesTest {
    @Test
    void aFrameLongerThanTwoSecondsIsNotCounted() throws InterruptedException {
        PlayTimes.frame("world:Paused");
        Thread.sleep(100);
        PlayTimes.frame("world:Paused");
        // The 100 ms sleep must be counted but stays far under the cutoff, so the total lies
        // between 100 and 2000 ms.
        long counted = PlayTimes.session();
        assertTrue(counted >= 100 && counted < 2_000, "counted " + counted);
        // A 2.1 s gap passes the cutoff, so the next frame adds nothing and the total stays equal
        // to counted.
        Thread.sleep(2_100);
        PlayTimes.frame("world:Paused");
        assertEquals(counted, PlayTimes.session());
    }

    @Test
    void formatsSecondsMinutesAndHours() {
        // Negative input clamps to 0 s, and 59 999 ms truncates to 59 s instead of rounding up; 3
        // 725 000 ms is 3600 + 120 + 5 s.
        assertEquals("0 s", PlayTimes.format(-5_000).getString());
        assertEquals("59 s", PlayTimes.format(59_999).getString());
        assertEquals("2 min 5 s", PlayTimes.format(125_000).getString());
        assertEquals("1 h 2 min 5 s", PlayTimes.format(3_725_000).getString());
    }
}
