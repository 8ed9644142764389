// Stand-in for class_3765 (Raid): active while one of its raiders lives.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_3765 {
    private final Set<class_3763> raiders = new LinkedHashSet<>();
    final class_2338 center;
    public class_3765(class_3218 world, class_2338 center) { this.center = center; }
    public void addRaider(class_3763 raider) { raiders.add(raider); raider.raid = this; }
    public boolean method_16504() { return raiders.stream().anyMatch(class_1297::method_5805); }
    public Set<class_3763> method_35213() { return raiders; }
}
