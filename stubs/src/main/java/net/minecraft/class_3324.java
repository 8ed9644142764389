// Stand-in for class_3324 (PlayerManager).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }
    /**
     * Stub-only; the game adds players through a network connection.
     */
    public void addPlayer(class_3222 player) { players.add(player); player.method_51469().method_8649(player); }
}
