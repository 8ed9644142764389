// Stand-in for class_9142 (ValueFirstEncoder).
package net.minecraft;

public interface class_9142<B, V> {
    void encode(V value, B buf);
}
