// Stand-in for class_5132 (DefaultAttributeContainer): an entity type's attributes and their base values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5132 {
    private final Map<class_6880<class_1320>, Double> values;
    private class_5132(Map<class_6880<class_1320>, Double> values) { this.values = values; }
    public static class_5133 method_26861() { return new class_5133(); }

    /** As in the game, an attribute the type lacks is an IllegalArgumentException. */
    public double method_26862(class_6880<class_1320> attribute) {
        Double value = values.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return value;
    }

    /** Stand-in for class_5132.class_5133 (DefaultAttributeContainer.Builder). */
    public static final class class_5133 {
        private final Map<class_6880<class_1320>, Double> values = new HashMap<>();
        public class_5133 method_26867(class_6880<class_1320> attribute) { return method_26868(attribute, attribute.comp_349().fallback); }
        public class_5133 method_26868(class_6880<class_1320> attribute, double value) { values.put(attribute, value); return this; }
        public class_5132 method_26866() { return new class_5132(Map.copyOf(values)); }
    }
}
