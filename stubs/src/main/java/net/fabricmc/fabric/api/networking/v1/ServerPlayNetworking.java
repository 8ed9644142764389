// Stand-in for ServerPlayNetworking (Fabric networking API).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    /** True when the payload is registered and the player's client listens on its id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return PayloadTypeRegistry.playS2C().codecs.containsKey(id.comp_2242()) && player.clientChannels.contains(id.comp_2242());
    }

    /** The client receives the copy decoded from the bytes the registered codec wrote. */
    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<class_9129, class_8710> codec =
                (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playS2C().codecs.get(payload.method_56479().comp_2242());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        ClientPlayNetworking.deliver(player, codec.decode(buf));
    }
}
