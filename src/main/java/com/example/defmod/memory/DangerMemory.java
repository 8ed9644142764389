package com.example.defmod.memory;

import java.util.ArrayList;
import java.util.List;

/** The settlement's recent dangers, newest last; records more than WINDOW_TICKS old are dropped on add. */
public final class DangerMemory {
    private static final long WINDOW_TICKS = 24_000L;
    private final List<DangerRecord> records = new ArrayList<>();

    public void add(DangerRecord record, long tick) {
        records.removeIf(old -> tick - old.tick() > WINDOW_TICKS);
        records.add(record);
    }
}
