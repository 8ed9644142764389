// Stand-in for net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking (Fabric client networking).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    /** False when the id already has a receiver. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Stand-in: what ServerPlayNetworking sends to a player reaches the one client here; ids without a receiver are dropped. */
    @SuppressWarnings("unchecked")
    public static void deliver(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            class_310 client = class_310.method_1551();
            handler.receive(payload, new Context(client, client.field_1724));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player) {
    }
}
