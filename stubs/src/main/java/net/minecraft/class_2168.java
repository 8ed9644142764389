// Stand-in for class_2168 (ServerCommandSource) of a player.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    public class_2168(MinecraftServer server, class_3222 player) { this.server = server; this.player = player; }
    public class_3222 method_9207() throws CommandSyntaxException { return player; }
    public MinecraftServer method_9211() { return server; }
    public boolean method_9259(int level) { return player.permissionLevel >= level; }
    /**
     * broadcastToOps is ignored and the player always gets the feedback; Minecraft also tells
     * other operators when it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { player.method_7353(feedback.get(), false); }
    public void method_9213(class_2561 message) { player.method_7353(message, false); }
}
