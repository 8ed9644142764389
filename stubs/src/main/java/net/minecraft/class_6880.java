// Stand-in for class_6880 (RegistryEntry).
package net.minecraft;

public interface class_6880<T> {}
