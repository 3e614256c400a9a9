/*
 * Builds a one-second unit and a duration by hand to fix what getQuantityRounded returns with a
 * tolerance of 50 for a leftover delta above or below half a unit.
 */
package org.ocpsoft.prettytime.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationRoundingTest {

    private static DurationImpl duration(long quantity, long delta) {
        // The anonymous subclass supplies the resource key prefix the unit needs.
        ResourcesTimeUnit unit = new ResourcesTimeUnit() {
            @Override
            protected String getResourceKeyPrefix() {
                return "Second";
            }
        };
        unit.setMillisPerUnit(1000L);
        DurationImpl duration = new DurationImpl();
        duration.setUnit(unit);
        duration.setQuantity(quantity);
        duration.setDelta(delta);
        return duration;
    }

    @Test
    public void roundsUpOnlyPastTheTolerance() {
        // 600 ms is over half of the 1000 ms unit, so 3 is expected to become 4; 400 ms stays 3;
        // -3 is expected back as 3.
        assertEquals(4L, duration(3L, 600L).getQuantityRounded(50));
        assertEquals(3L, duration(3L, 400L).getQuantityRounded(50));
        assertEquals(3L, duration(-3L, 0L).getQuantityRounded(50));
    }
}
