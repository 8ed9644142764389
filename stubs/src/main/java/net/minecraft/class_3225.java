// Stand-in for class_3225 (ServerPlayerInteractionManager).
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

public class class_3225 {
    private final class_3222 player;
    class_3225(class_3222 player) { this.player = player; }
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_2680 state = world.method_8320(hit.method_17777());
        class_1269 result = state.method_55781(stack, world, player, hand, hit);
        if (result == class_1269.field_52423 && hand == class_1268.field_5808) result = state.method_55780(world, player, hit);
        // Skips the item's own use on the block, which the game tries before giving up.
        return result == class_1269.field_52423 ? class_1269.field_5811 : result;
    }
    public boolean method_14266(class_2338 pos) {
        class_3218 world = player.method_51469();
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, world.method_8320(pos), world.method_8321(pos))
                && world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }
}
