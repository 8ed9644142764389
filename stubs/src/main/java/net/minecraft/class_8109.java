// Stand-in for class_8109 (DamageSources).
package net.minecraft;

public class class_8109 {
    public class_1282 method_48812(class_1309 attacker) { return new class_1282("mob", attacker, attacker); }
    public class_1282 method_48802(class_1657 attacker) { return new class_1282("player", attacker, attacker); }
    public class_1282 method_48811(class_1297 projectile, class_1297 attacker) { return new class_1282("arrow", projectile, attacker); }
}
