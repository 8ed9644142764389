// Stand-in for class_7225 (RegistryWrapper); class_7874 is its WrapperLookup, handed to NBT reads and writes.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {}
}
