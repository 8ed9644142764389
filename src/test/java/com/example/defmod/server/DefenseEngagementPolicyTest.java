/*
 * Boundary checks for DefenseEngagementPolicy.
 */
package com.example.defmod.server;

import static com.example.defmod.server.DefenseEngagementPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DefenseEngagementPolicyTest {
    @Test
    void distancesCheckedApartGolemAndTargetBothInside() {
        Position anchor = new Position(0, 64, 0), inside = new Position(30, 70, 0);
        // (18, 96, 24) is exactly 30 across from the anchor (18² + 24² = 900) and 32 up, and both
        // limits are inclusive. Making z 24.1 fails.
        assertTrue(targetWithinSettlementBoundary(anchor, new Position(18, 96, 24), 30, 32));
        assertFalse(targetWithinSettlementBoundary(anchor, new Position(18, 64, 24.1), 30, 32));
        // A target exactly 40 away passes and 41 fails. Moving the second position 13 above the
        // anchor fails against 12.
        assertTrue(golemMayEngage(anchor, inside, new Position(0, 64, -40), 40, 40, 12));
        assertFalse(golemMayEngage(anchor, inside, new Position(0, 64, -41), 40, 40, 12));
        assertFalse(golemMayEngage(anchor, new Position(0, 77, 0), inside, 40, 40, 12));
        // 1300 − 100 = 1200 is not expired yet; 1201 ticks is.
        assertFalse(hostilePlayerExpired(100, 1300, 1200));
        assertTrue(hostilePlayerExpired(100, 1301, 1200));
    }
}
