// Stand-in for class_1282 (DamageSource): type name, source and attacker.
package net.minecraft;

public record class_1282(String method_5525, class_1297 method_5526, class_1297 method_5529) {}
