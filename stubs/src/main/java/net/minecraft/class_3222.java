// Stand-in for class_3222 (ServerPlayerEntity).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974 = new class_3225(this);
    public int permissionLevel;
    public final Set<class_2960> clientChannels = new HashSet<>();
    private final MinecraftServer server;
    /**
     * The name is ignored here; the game builds the player from a profile.
     */
    public class_3222(MinecraftServer server, class_3218 world, String name) { super(class_1299.field_6097, world); this.server = server; }
    public class_3218 method_51469() { return (class_3218) world; }
    public class_2168 method_5671() { return new class_2168(server, this); }
}
