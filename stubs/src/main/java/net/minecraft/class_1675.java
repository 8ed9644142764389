// Stand-in for class_1675 (ProjectileUtil).
package net.minecraft;

public final class class_1675 {
    private class_1675() {}
    /**
     * Ignores the arrow stack, modifier and weapon, unlike Minecraft, which uses them.
     */
    public static class_1665 method_18813(class_1309 shooter, class_1799 arrow, float damageModifier, class_1799 weapon) {
        class_1667 projectile = class_1299.field_6122.method_5883(shooter.method_37908());
        projectile.owner = shooter;
        projectile.method_5814(shooter.method_23317(), shooter.method_33571().field_1351 - 0.1, shooter.method_23321());
        return projectile;
    }
}
