// Stand-in for class_1792 (Item).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 implements class_1935 {
    final Map<class_9331<?>, Object> components = new HashMap<>();
    double attack;

    public class_1792(class_1793 settings) {
    }

    public class_1792 method_8389() { return this; }

    /** Stand-in: the attack damage this item adds in the main hand (swords and axes; 0 otherwise). */
    public double attackBonus() { return attack; }
    public static class class_1793 {
        /** 1.21.2+: an item's settings carry its registry key. */
        public class_1793 method_63686(class_5321<class_1792> key) { return this; }
    }
}
