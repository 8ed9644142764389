// Stand-in for class_11 (Path).
package net.minecraft;

public record class_11(boolean method_21655, float method_21656) {}
