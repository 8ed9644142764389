/*
 * Keeps on the client the newest animation payload per entity id, filled by a network receiver and
 * read when a villager is drawn; an id with no payload reads as IDLE from tick 0. Ledger payloads
 * become three chat lines for the player. Every villager renderer (class_963) gets the two
 * defensive feature renderers.
 */
package com.example.defmod.client;

import com.example.defmod.animation.DefenseAnimation;
import com.example.defmod.client.render.DefensiveArmsFeatureRenderer;
import com.example.defmod.client.render.VillagerArmorFeatureRenderer;
import com.example.defmod.network.DefenseAnimationPayload;
import com.example.defmod.network.LedgerSnapshotPayload;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_2561;
import net.minecraft.class_746;
import net.minecraft.class_963;

/** Client entrypoint: keeps the animations the server sends, shows ledgers, adds the villager feature renderers. */
@Environment(EnvType.CLIENT)
public final class DefensiveModClient implements ClientModInitializer {
    /**
     * Only the newest payload per entity id is kept; a later one overwrites it.
     */
    private static final Map<Integer, DefenseAnimationPayload> ANIMATIONS = new HashMap<>();

    public static DefenseAnimationPayload animationOf(int entityId) {
        // Unknown ids get a fresh IDLE payload that is not stored.
        return ANIMATIONS.getOrDefault(entityId, new DefenseAnimationPayload(entityId, DefenseAnimation.IDLE, 0L));
    }

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(DefenseAnimationPayload.ID,
                (payload, context) -> ANIMATIONS.put(payload.entityId(), payload));
        ClientPlayNetworking.registerGlobalReceiver(LedgerSnapshotPayload.ID,
                (payload, context) -> showLedger(payload, context.player()));
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
            // Only class_963 renderers get the features; renderers of other living entities are
            // left as they are.
            if (entityRenderer instanceof class_963 villagerRenderer) {
                registrationHelper.register(new DefensiveArmsFeatureRenderer(villagerRenderer, context.method_32166().method_43336()));
                registrationHelper.register(new VillagerArmorFeatureRenderer(villagerRenderer, context));
            }
        });
    }

    /** The server's two ledger lines, then the counts only the payload carries. */
    private static void showLedger(LedgerSnapshotPayload ledger, class_746 player) {
        // The header line takes state and reason, the counts line aggressors, assignments,
        // shelters and armories, and the details line hostile players, guard posts, open repairs,
        // golems, scans and path requests.
        player.method_7353(class_2561.method_43469("message.defensivemod.ledger_header", ledger.state(), ledger.reason()), false);
        player.method_7353(class_2561.method_43469("message.defensivemod.ledger_counts", ledger.activeAggressors(),
                ledger.assignments(), ledger.shelters(), ledger.armories()), false);
        player.method_7353(class_2561.method_43469("message.defensivemod.ledger_details", ledger.hostilePlayers(),
                ledger.guardPosts(), ledger.openRepairs(), ledger.golems(), ledger.scansPerformed(), ledger.pathRequests()), false);
    }
}
