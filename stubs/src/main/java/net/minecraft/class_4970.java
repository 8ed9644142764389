// Stand-in for class_4970 (AbstractBlock): the overridable block behaviour and its settings.
package net.minecraft;

public abstract class class_4970 {
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {}

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        return class_1269.field_52423;
    }

    public static class class_2251 {
        public static class_2251 method_9637() { return new class_2251(); }
        /** 1.21.2+: a block's settings carry its registry key. */
        public class_2251 method_63500(class_5321<class_2248> key) { return this; }
    }
}
