// Stand-in for class_2680 (BlockState): the block's single state, equal by block.
package net.minecraft;

/**
 * Keeps only the block, so two states of one block are always equal here, unlike the game's
 * per-property states.
 */
public record class_2680(class_2248 method_26204) {
    public boolean method_26164(class_6862<class_2248> tag) { return tag.contains(method_26204); }
    public boolean method_27852(class_2248 block) { return method_26204 == block; }

    public class_1269 method_55780(class_1937 world, class_1657 player, class_3965 hit) {
        return method_26204.method_55766(this, world, hit.method_17777(), player, hit);
    }

    public class_1269 method_55781(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
        return method_26204.method_55765(stack, this, world, hit.method_17777(), player, hand, hit);
    }
}
