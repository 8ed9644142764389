/*
 * Drives the mod's client rendering and receivers without a running game. joinClient initializes
 * DefensiveModClient, builds one class_963 renderer over the static CONTEXT, and puts a world at
 * time 100 and a class_746 on class_310. Mixins are not woven here, so handler calls the mixin
 * methods by reflection and State wraps an instance of VillagerRenderStateMixin. drawn sends a
 * DefenseAnimationPayload through ClientPlayNetworking.deliver, lets the renderer fill a State,
 * and then runs the renderer mixin on it. The tests then read the arm pose, the recorded item and
 * armour draws, and the chat lines of a ledger.
 */
package com.example.defmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.defmod.animation.DefenseAnimation;
import com.example.defmod.client.mixin.VillagerEntityRendererMixin;
import com.example.defmod.client.mixin.VillagerRenderStateMixin;
import com.example.defmod.client.mixin.VillagerResemblingModelMixin;
import com.example.defmod.client.render.DefensiveArmsFeatureRenderer;
import com.example.defmod.client.render.VillagerArmorFeatureRenderer;
import com.example.defmod.network.DefenseAnimationPayload;
import com.example.defmod.network.LedgerSnapshotPayload;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DefensiveModClientTest {
    /**
     * CONTEXT, WORLD and renderer are static, so every test shares them and anything they record.
     */
    static final class_5617.class_5618 CONTEXT = new class_5617.class_5618();
    static final class_638 WORLD = new class_638();
    static class_963 renderer;

    /** The villager render state as VillagerRenderStateMixin makes it (mixins are not woven here). */
    static final class State extends class_10080 implements DefensiveRenderStateAccess {
        /**
         * The anonymous subclass gives an instance of the mixin class, and each accessor below
         * forwards to it.
         */
        final DefensiveRenderStateAccess woven = new VillagerRenderStateMixin() {};
        public DefenseAnimation defensivemod$getAnimation() { return woven.defensivemod$getAnimation(); }
        public long defensivemod$getAnimationStartTick() { return woven.defensivemod$getAnimationStartTick(); }
        public int defensivemod$getEntityId() { return woven.defensivemod$getEntityId(); }
        public void defensivemod$setAnimation(DefenseAnimation a, long t) { woven.defensivemod$setAnimation(a, t); }
        public void defensivemod$setEntityId(int id) { woven.defensivemod$setEntityId(id); }
    }

    @BeforeAll
    static void joinClient() {
        new DefensiveModClient().onInitializeClient();
        renderer = new class_963(CONTEXT);
        class_310.method_1551().field_1687 = WORLD;
        class_310.method_1551().field_1724 = new class_746(WORLD);
        // With the clock at 100, an animation started at 95 is five ticks old when drawn.
        WORLD.setTime(100);
    }

    /**
     * Calls every method named defensivemod$ declared on the superclass of the given object.
     * Callers pass anonymous subclasses, so that superclass is the mixin itself. Each matching
     * method gets the same args, which must fit all of them; setAccessible allows private
     * handlers.
     */
    static void handler(Object mixin, Object... args) throws Exception {
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (m.getName().startsWith("defensivemod$")) {
                m.setAccessible(true);
                m.invoke(mixin, args);
            }
        }
    }

    static <T extends class_1297> T spawn(class_1299<T> type, class_1304 slot, String item) {
        T entity = type.method_5883(WORLD);
        WORLD.method_8649(entity);
        ((class_1309) entity).method_5673(slot, new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654(item))));
        return entity;
    }

    /** The state the renderer fills for the villager once the server has sent this animation. */
    static State drawn(class_1646 villager, DefenseAnimation animation, long start) throws Exception {
        // Delivering with a null first argument runs the registered receiver for the animation
        // payload.
        ClientPlayNetworking.deliver(null, new DefenseAnimationPayload(villager.method_5628(), animation, start));
        State state = new State();
        // The renderer fills the state first, and the renderer mixin's handlers then run on that
        // same state.
        renderer.method_62567(villager, state, 0);
        handler(new VillagerEntityRendererMixin() {}, villager, state, 0F, null);
        return state;
    }

    @Test
    void modelPoseMidMeleeAndIdleResetsVisibility() throws Exception {
        class_1646 villager = spawn(class_1299.field_6077, class_1304.field_6173, "minecraft:iron_sword");
        VillagerResemblingModelMixin model = new VillagerResemblingModelMixin() {};
        class_630 arms = new class_630();
        // The model part is put into the mixin's field_55117 by reflection, so the handler poses
        // this arms object.
        Field part = VillagerResemblingModelMixin.class.getDeclaredField("field_55117");
        part.setAccessible(true);
        part.set(model, arms);
        // Five ticks into MELEE_ATTACK (start 95, clock 100), the part's field_3654 is -1.25 and
        // field_3675 is 0.12.
        handler(model, drawn(villager, DefenseAnimation.MELEE_ATTACK, 95), null);
        assertEquals(-1.25F, arms.field_3654, 1e-4F);
        assertEquals(0.12F, arms.field_3675, 1e-4F);
        // The part is hidden first to show that IDLE makes it visible again.
        arms.field_3665 = false;
        handler(model, drawn(villager, DefenseAnimation.IDLE, 100), null);
        assertTrue(arms.field_3665);
        // IDLE leaves field_3654 at the value from the melee pose.
        assertEquals(-1.25F, arms.field_3654, 1e-4F);
    }

    @Test
    void armsDrawHeldItemsOnlyWhileAVillagerAnimates() throws Exception {
        class_1646 villager = spawn(class_1299.field_6077, class_1304.field_6171, "minecraft:shield");
        class_1642 zombie = spawn(class_1299.field_6051, class_1304.field_6173, "minecraft:iron_sword");
        // Feature order is fixed: index 0 is the arms renderer and index 1 the armour renderer, as
        // the casts require.
        DefensiveArmsFeatureRenderer arms = (DefensiveArmsFeatureRenderer) renderer.features.get(0);
        // Under IDLE the arms feature draws nothing.
        arms.method_4199(new class_4587(), null, 0, drawn(villager, DefenseAnimation.IDLE, 100), 0, 0);
        State atZombie = drawn(villager, DefenseAnimation.SHIELD_BLOCK, 95);
        arms.method_4199(new class_4587(), null, 0, atZombie, 0, 0);
        // Pointing the state's entity id at the zombie stops the draw, although the animation is
        // unchanged.
        atZombie.defensivemod$setEntityId(zombie.method_5628());
        arms.method_4199(new class_4587(), null, 0, atZombie, 0, 0);
        // Across the three render calls, exactly one draw is recorded: the shield pass, with the
        // villager's method_6079 stack.
        assertEquals(List.of(new class_759.Draw(villager, villager.method_6079(), class_811.field_4323, true)),
                CONTEXT.method_32166().method_43336().drawn);
    }

    @Test
    void armourPicksInnerOrOuterAndBabyLayersBySlot() throws Exception {
        class_1646 villager = spawn(class_1299.field_6077, class_1304.field_6172, "minecraft:iron_leggings");
        villager.method_5673(class_1304.field_6169, new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654("minecraft:iron_helmet"))));
        // The same helmet stack also goes into field_6174, yet each pass below records only one
        // field_54125 draw.
        villager.method_5673(class_1304.field_6174, villager.method_6118(class_1304.field_6169));
        VillagerArmorFeatureRenderer armour = (VillagerArmorFeatureRenderer) renderer.features.get(1);
        // The two passes differ only in method_7217. The true pass uses the field_53012 and
        // field_53013 models, and the false pass uses field_27645 and field_27646.
        villager.method_7217(true);
        armour.method_4199(new class_4587(), null, 0, drawn(villager, DefenseAnimation.IDLE, 0), 0, 0);
        villager.method_7217(false);
        armour.method_4199(new class_4587(), null, 0, drawn(villager, DefenseAnimation.IDLE, 0), 0, 0);
        class_10186.class_10190 legs = class_10186.class_10190.field_54126, humanoid = class_10186.class_10190.field_54125;
        // Within each pass, the leggings' field_54126 layer is drawn before the field_54125 layer.
        assertEquals(List.of(List.of(legs, CONTEXT.method_32167(class_5602.field_53012)), List.of(humanoid, CONTEXT.method_32167(class_5602.field_53013)),
                List.of(legs, CONTEXT.method_32167(class_5602.field_27645)), List.of(humanoid, CONTEXT.method_32167(class_5602.field_27646))),
                CONTEXT.method_64072().drawn.stream().map(d -> List.of(d.layer(), d.model().root)).toList());
    }

    @Test
    void receiversKeepAnimationAndShowLedger() throws Exception {
        class_1646 villager = spawn(class_1299.field_6077, class_1304.field_6173, "minecraft:air");
        // The state keeps the animation, start tick and entity id exactly as the payload carried
        // them.
        State state = drawn(villager, DefenseAnimation.RALLY, 42);
        assertEquals(List.of(DefenseAnimation.RALLY, 42L, villager.method_5628()),
                List.of(state.defensivemod$getAnimation(), state.defensivemod$getAnimationStartTick(), state.defensivemod$getEntityId()));
        // Each count is distinct, which shows where each one goes: positions 1, 3, 5 and 6 form
        // the second line, and 2, 4 and 7 to 10 form the third.
        ClientPlayNetworking.deliver(null, new LedgerSnapshotPayload(UUID.randomUUID(), "FULL_DEFENCE", "raid", 1, 2, 3, 4, 5, 6, 7, 8, 9L, 10L));
        assertEquals(List.of("Settlement ledger: FULL_DEFENCE (raid)", "Aggressors 1, defenders 3, shelters 5, armories 6",
                "Hostile players 2, guard posts 4, open repairs 7, golems 8, scans 9, path requests 10"),
                class_310.method_1551().field_1724.messages.stream().map(class_2561::method_10851).toList());
    }
}
