package org.ocpsoft.prettytime.b;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationRoundingTest {

    private static a_2 duration(long quantity, long delta) {
        c unit = new c() {
            @Override
            protected String c() {
                return "Second";
            }
        };
        unit.setMillisPerUnit(1000L);
        a_2 duration = new a_2();
        duration.setUnit(unit);
        duration.setQuantity(quantity);
        duration.setDelta(delta);
        return duration;
    }

    @Test
    public void roundsUpOnlyPastTheTolerance() {
        assertEquals(4L, duration(3L, 600L).getQuantityRounded(50));
        assertEquals(3L, duration(3L, 400L).getQuantityRounded(50));
        assertEquals(3L, duration(-3L, 0L).getQuantityRounded(50));
    }
}
