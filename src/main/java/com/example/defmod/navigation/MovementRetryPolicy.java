package com.example.defmod.navigation;

public final class MovementRetryPolicy {
    public enum Decision { ATTEMPT, KEEP_CURRENT_REQUEST, WAIT_FOR_RETRY }

    private MovementRetryPolicy() {
    }

    /** No attempt before retryAfterTick; the same target asked for less than refreshIntervalTicks ago is kept. */
    public static Decision decide(long tick, long retryAfterTick, long lastRequestTick, boolean sameTarget,
                                  long refreshIntervalTicks) {
        if (tick < retryAfterTick) {
            return Decision.WAIT_FOR_RETRY;
        }
        return sameTarget && tick - lastRequestTick < refreshIntervalTicks
                ? Decision.KEEP_CURRENT_REQUEST : Decision.ATTEMPT;
    }
}
