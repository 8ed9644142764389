// Stand-in for class_3829 (Clearable).
package net.minecraft;

public interface class_3829 {
    void method_5448();
}
