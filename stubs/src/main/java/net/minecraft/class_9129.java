// Stand-in for class_9129 (RegistryByteBuf).
package net.minecraft;

public class class_9129 extends class_2540 {
}
