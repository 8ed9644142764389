// Stand-in for class_1439 (IronGolemEntity) with its Angerable part.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class class_1439 extends class_1308 {
    private UUID angryAt;
    private int angerTime;
    public class_1439(class_1299<? extends class_1439> type, class_1937 world) { super(type, world); }
    public UUID method_29508() { return angryAt; }
    public void method_29513(UUID angryAt) { this.angryAt = angryAt; }
    public void method_29509() { angerTime = ThreadLocalRandom.current().nextInt(400, 780); }
    @Override public void method_5773() {
        super.method_5773();
        // Only the anger timer runs here; this golem has no targeting or attack logic.
        if (angerTime > 0 && --angerTime == 0) angryAt = null;
    }
}
