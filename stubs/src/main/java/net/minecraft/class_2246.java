// Stand-in for class_2246 (Blocks): vanilla blocks with their block items (AIR has none).
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", false);
    public static final class_2248 field_10340 = register("stone", true);
    public static final class_2248 field_10445 = register("cobblestone", true);
    public static final class_2248 field_10161 = register("oak_planks", true);
    public static final class_2248 field_10056 = register("stone_bricks", true);
    public static final class_2248 field_10033 = register("glass", true);
    public static final class_2248 field_10431 = register("oak_log", true);
    public static final class_2248 field_10566 = register("dirt", true);

    /**
     * Every block gets the same default settings here, unlike Minecraft, where hardness,
     * resistance and other properties differ per block.
     */
    private static class_2248 register(String id, boolean withItem) {
        class_2248 block = class_2378.method_10230(class_7923.field_41175, class_2960.method_60654(id),
                new class_2248(class_4970.class_2251.method_9637()));
        if (withItem) {
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60654(id),
                    new class_1747(block, new class_1792.class_1793()));
        }
        return block;
    }
}
