package com.ralnoro.report.models.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The report model's lengths: percent and weight units beside the absolute ones, and no negative Length. */
public class DistanceTest {

    @Test
    public void percentAndWeightResolveAgainstTheAvailableLength() {
        assertEquals(100.0, new Distance("50%").getMagnitude("%", 200), 1e-9);
        // A weight is a share of the available length: 1 wt out of 3 total weights of 300 gives
        // 100.
        assertEquals(100.0, new Distance(1, "wt").getMagnitude("wt", 300, 3), 1e-9);
        assertEquals(0.0, new Distance("50%").getMagnitude("in"), 1e-9);   // percent has no absolute size
        assertEquals("pc", new Distance(2, "pc").getUnit());
    }

    @Test
    public void negativeLengthIsRefused() {
        // One absolute and one percent negative Length must both throw; fail() raises an
        // AssertionError, which this catch does not take, so an accepted value fails the test.
        for (Runnable r : new Runnable[] { () -> new Length(-1, "in"), () -> new Length("-2%") }) {
            try {
                r.run();
                fail();
            } catch (IllegalArgumentException e) {
                // refused
            }
        }
    }
}
