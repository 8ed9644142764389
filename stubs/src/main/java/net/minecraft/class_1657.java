// Stand-in for class_1657 (PlayerEntity).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    public final List<class_2561> messages = new ArrayList<>();
    protected class_1657(class_1299<? extends class_1657> type, class_1937 world) { super(type, world); }
    /**
     * Only stores the message; nothing is shown.
     */
    public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }
}
