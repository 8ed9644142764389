/*
 * decide returns WAIT_FOR_RETRY while the first value is under the second (599 against 600) and
 * attempts at 600. With the fourth argument true and 100 plus 20, it keeps the request at 119 and
 * attempts at 120. With it false, it attempts already at 101.
 */
package com.example.defmod.navigation;

import static com.example.defmod.navigation.MovementRetryPolicy.Decision.*;
import static com.example.defmod.navigation.MovementRetryPolicy.decide;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MovementRetryPolicyTest {
    @Test
    void waitsOutBackoffThenKeepsSameTargetWithinRefresh() {
        assertEquals(WAIT_FOR_RETRY, decide(599, 600, 500, false, 20));
        assertEquals(ATTEMPT, decide(600, 600, 500, true, 20));
        assertEquals(KEEP_CURRENT_REQUEST, decide(119, 0, 100, true, 20));
        assertEquals(ATTEMPT, decide(120, 0, 100, true, 20));
        assertEquals(ATTEMPT, decide(101, 0, 100, false, 20));
    }
}
