package com.example.defmod.server;

/** Distances are checked horizontally and vertically apart, both inclusive. */
public final class DefenseEngagementPolicy {
    public record Position(double x, double y, double z) {
    }

    private DefenseEngagementPolicy() {
    }

    public static boolean targetWithinSettlementBoundary(Position anchor, Position target, double boundary,
                                                         double verticalLimit) {
        return Math.hypot(target.x() - anchor.x(), target.z() - anchor.z()) <= boundary
                && Math.abs(target.y() - anchor.y()) <= verticalLimit;
    }

    /** The golem and its target must each stand within their radius of the anchor. */
    public static boolean golemMayEngage(Position anchor, Position golem, Position target, double golemRadius,
                                         double targetRadius, double verticalLimit) {
        return targetWithinSettlementBoundary(anchor, golem, golemRadius, verticalLimit)
                && targetWithinSettlementBoundary(anchor, target, targetRadius, verticalLimit);
    }

    /** Expired once the last aggression is more than cooldownTicks old. */
    public static boolean hostilePlayerExpired(long lastTick, long tick, long cooldownTicks) {
        return tick - lastTick > cooldownTicks;
    }
}
