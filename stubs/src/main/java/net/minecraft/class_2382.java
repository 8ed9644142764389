// Stand-in for class_2382 (Vec3i): equal by coordinates.
package net.minecraft;

public class class_2382 {
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    public double method_10262(class_2382 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other) { return other instanceof class_2382 v && x == v.x && y == v.y && z == v.z; }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }
}
