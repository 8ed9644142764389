// Stand-in for class_1320 (EntityAttribute): only the default value that an attribute added without one takes.
package net.minecraft;

public class class_1320 {
    final double fallback;
    public class_1320(double fallback) { this.fallback = fallback; }
}
