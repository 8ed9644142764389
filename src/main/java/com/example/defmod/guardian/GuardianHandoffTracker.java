package com.example.defmod.guardian;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Remembers which adult took each child, so the same adult keeps it; an adult takes one child. */
public final class GuardianHandoffTracker {
    private final Map<UUID, UUID> recipients = new HashMap<>();

    public Optional<UUID> recipientFor(UUID child) {
        return Optional.ofNullable(recipients.get(child));
    }

    /** Refused when the child already has a recipient or the adult already has a child. */
    public boolean tryRecord(UUID child, UUID adult) {
        return !recipients.containsValue(adult) && recipients.putIfAbsent(child, adult) == null;
    }

    public void forgetChild(UUID child) {
        recipients.remove(child);
    }

    public void forgetRecipient(UUID adult) {
        recipients.values().removeIf(adult::equals);
    }
}
