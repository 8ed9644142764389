/*
 * Carries a settlement's state, reason and counts as a network payload. The encoder writes the id,
 * the two strings, eight ints and two longs, and the decoder reads them back in exactly that
 * order, so any change to the fields has to be made on both sides.
 */
package com.example.defmod.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record LedgerSnapshotPayload(UUID settlementId, String state, String reason, int activeAggressors,
                                    int hostilePlayers, int assignments, int guardPosts, int shelters, int armories,
                                    int openRepairs, int golems, long scansPerformed, long pathRequests)
        implements class_8710 {
    public static final class_8710.class_9154<LedgerSnapshotPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60654("defensivemod:ledger_snapshot"));
    public static final class_9139<class_9129, LedgerSnapshotPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_10797(payload.settlementId);
                buf.method_10814(payload.state);
                buf.method_10814(payload.reason);
                // The array fixes the write order of the eight counts, matching the decoder's
                // eight readInt calls from activeAggressors to golems.
                for (int count : new int[] {payload.activeAggressors, payload.hostilePlayers, payload.assignments,
                        payload.guardPosts, payload.shelters, payload.armories, payload.openRepairs, payload.golems}) {
                    buf.writeInt(count);
                }
                buf.writeLong(payload.scansPerformed);
                buf.writeLong(payload.pathRequests);
            },
            buf -> new LedgerSnapshotPayload(buf.method_10790(), buf.method_19772(), buf.method_19772(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.readInt(), buf.readInt(), buf.readLong(), buf.readLong()));

    @Override
    public class_8710.class_9154<LedgerSnapshotPayload> method_56479() {
        return ID;
    }
}
