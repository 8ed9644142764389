// Stand-in for class_7157 (CommandRegistryAccess).
package net.minecraft;

public interface class_7157 {}
