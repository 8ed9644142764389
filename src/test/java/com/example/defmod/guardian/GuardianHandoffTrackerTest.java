/*
 * GuardianHandoffTracker pairs each child with one adult. A second child for the same adult is
 * refused, and so is a second adult for a recorded child. forgetRecipient clears the adult's pair,
 * so recipientFor(child) is empty and the adult can take otherChild. forgetChild frees the adult
 * again.
 */
package com.example.defmod.guardian;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class GuardianHandoffTrackerTest {
    @Test
    void anAdultTakesOneChildAndAChildKeepsItsAdultUntilEitherIsForgotten() {
        GuardianHandoffTracker tracker = new GuardianHandoffTracker();
        UUID child = UUID.randomUUID();
        UUID otherChild = UUID.randomUUID();
        UUID adult = UUID.randomUUID();
        assertTrue(tracker.tryRecord(child, adult));
        assertFalse(tracker.tryRecord(otherChild, adult));
        assertFalse(tracker.tryRecord(child, UUID.randomUUID()));
        tracker.forgetRecipient(adult);
        assertTrue(tracker.recipientFor(child).isEmpty());
        assertTrue(tracker.tryRecord(otherChild, adult));
        tracker.forgetChild(otherChild);
        assertTrue(tracker.tryRecord(child, adult));
    }
}
