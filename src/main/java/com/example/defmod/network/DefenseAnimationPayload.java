/*
 * Network payload that names a defense animation for an entity and the tick it starts, together
 * with its id, encoder and decoder.
 */
package com.example.defmod.network;

import com.example.defmod.animation.DefenseAnimation;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DefenseAnimationPayload(int entityId, DefenseAnimation animation, long startTick) implements class_8710 {
    public static final class_8710.class_9154<DefenseAnimationPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60654("defensivemod:defense_animation"));
    public static final class_9139<class_9129, DefenseAnimationPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.writeInt(payload.entityId);
                // The animation is sent as its enum name; on decode, valueOf throws
                // IllegalArgumentException if the receiving side has no constant with that name.
                buf.method_10814(payload.animation.name());
                buf.writeLong(payload.startTick);
            },
            buf -> new DefenseAnimationPayload(buf.readInt(), DefenseAnimation.valueOf(buf.method_19772()),
                    buf.readLong()));

    @Override
    public class_8710.class_9154<DefenseAnimationPayload> method_56479() {
        return ID;
    }
}
