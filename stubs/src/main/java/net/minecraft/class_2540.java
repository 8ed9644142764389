// Stand-in for class_2540 (PacketByteBuf): bytes in memory, read in the order written.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private ByteBuffer bytes = ByteBuffer.allocate(64);
    private int read;

    private ByteBuffer room(int size) {
        if (bytes.remaining() < size) { bytes = ByteBuffer.allocate(2 * bytes.capacity() + size).put(bytes.flip()); }
        return bytes;
    }

    private int take(int size) {
        if (read + size > bytes.position()) { throw new IndexOutOfBoundsException(read + size); }
        read += size;
        return read - size;
    }

    public class_2540 writeInt(int value) {
        room(4).putInt(value);
        return this;
    }

    public int readInt() { return bytes.getInt(take(4)); }

    public class_2540 writeLong(long value) {
        room(8).putLong(value);
        return this;
    }

    public long readLong() { return bytes.getLong(take(8)); }

    public class_2540 writeBoolean(boolean value) {
        room(1).put((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() { return bytes.get(take(1)) != 0; }

    /**
     * The length is written as a four-byte int here, not Minecraft's VarInt, and no maximum length
     * is checked.
     */
    public class_2540 method_10814(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        writeInt(utf8.length);
        room(utf8.length).put(utf8);
        return this;
    }

    public String method_19772() {
        int size = readInt();
        return new String(bytes.array(), take(size), size, StandardCharsets.UTF_8);
    }

    public class_2540 method_10797(UUID value) {
        return writeLong(value.getMostSignificantBits()).writeLong(value.getLeastSignificantBits());
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }
}
