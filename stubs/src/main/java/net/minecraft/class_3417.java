// Stand-in for class_3417 (SoundEvents).
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14600 = of("entity.arrow.shoot");
    public static final class_3414 field_14815 = of("entity.villager.yes");
    public static final class_3414 field_17265 = of("block.bell.use");

    /**
     * Not added to any registry here, unlike the game's sound events.
     */
    private static class_3414 of(String id) { return new class_3414(class_2960.method_60654(id)); }
}
