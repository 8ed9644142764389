package com.example.defmod.threat;

public final class AmbientThreatPolicy {
    private AmbientThreatPolicy() {
    }

    /** Either flag alone activates; otherwise both distances must be within their limits (inclusive). */
    public static boolean shouldActivate(boolean recentlyDamaged, boolean targeting, double horizontal,
                                         double vertical, double radius, double verticalLimit) {
        return recentlyDamaged || targeting || horizontal <= radius && vertical <= verticalLimit;
    }
}
