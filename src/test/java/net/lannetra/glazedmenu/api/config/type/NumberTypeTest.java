/*
 * Checks how validation results chain and how number types enforce range and step. A failed result
 * skips any later check, while an ok one hands its value on and can still turn into an error. An
 * int range 10..260 with step 10 is tested for its messages, fraction mapping, clamped nudging and
 * parsing, and a double range for bounds and NaN.
 */
package net.lannetra.glazedmenu.api.config.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class NumberTypeTest {
    @Test
    void aFailedCheckSkipsTheNextOne() {
        AtomicBoolean ran = new AtomicBoolean();
        ValidationResult<Integer> failed = ValidationResult.<Integer>error(Component.literal("bad"))
                .then(value -> {
                    ran.set(true);
                    return ValidationResult.ok(value + 1);
                });
        // The lambda must not run on a failed result, and the failure keeps its own message.
        assertFalse(ran.get());
        assertFalse(failed.isOk() || failed.hasValue());
        assertEquals("bad", failed.messageString());
        // ok(2) passes 2 on and the check doubles it to 4; the next line shows a later error
        // replacing an ok value.
        assertEquals(4, ValidationResult.ok(2).then(value -> ValidationResult.ok(value * 2)).value());
        assertEquals("late", ValidationResult.ok(2).then(value -> ValidationResult.error(Component.literal("late"))).messageString());
    }

    @Test
    void numbersKeepToTheirRangeAndStep() {
        NumberType<Integer> fps = ConfigTypes.intRange(10, 260).withStep(10);
        assertTrue(fps.validate(80).isOk());
        // 85 is in range but off the grid that starts at the minimum, so the step message is
        // given.
        assertEquals("Must be 10 plus a multiple of 10", fps.validate(85).messageString());
        assertEquals("Must be at least 10", fps.validate(0).messageString());
        assertEquals("Must be at most 260", fps.validate(270).messageString());
        // 10 + 0.284 × 250 = 81, and the value given back is the allowed 80.
        assertEquals(80, fps.atFraction(0.284));
        // Nudging up from the maximum stays at 260.
        assertEquals(260, fps.nudge(260, 1));
        // No step, or a step of 1, allows every whole number in range.
        assertTrue(ConfigTypes.intRange(10, 260).withStep(null).validate(85).isOk());
        assertTrue(fps.withStep(1).validate(85).isOk());
        // Text is parsed, then checked.
        assertEquals(25, fps.withStep(null).parse("25").value());
        assertFalse(fps.parse("abc").isOk());

        NumberType<Double> scale = ConfigTypes.doubleRange(0.5, 1.5);
        assertTrue(scale.validate(1.25).isOk());
        // Both a value just over 1.5 and NaN are rejected.
        assertFalse(scale.validate(1.5001).isOk() || scale.validate(Double.NaN).isOk());
    }
}
