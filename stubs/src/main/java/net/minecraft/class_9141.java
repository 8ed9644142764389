// Stand-in for class_9141 (PacketDecoder).
package net.minecraft;

public interface class_9141<B, V> {
    V decode(B buf);
}
