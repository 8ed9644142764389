package com.example.defmod.api;

import com.example.defmod.server.ServerDefenseCoordinator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/** For other mods: adapters, lifecycle listeners and distress reports. */
public final class DefensiveVillagersApi {
    private static final List<Consumer<DefenseLifecycleEvent>> LISTENERS = new ArrayList<>();
    private static IdentityAdapter identity;
    private static NavigationAdapter navigation;

    /** A later adapter replaces an earlier one. */
    public static void registerIdentityAdapter(IdentityAdapter adapter) {
        identity = adapter;
    }

    public static void registerNavigationAdapter(NavigationAdapter adapter) {
        navigation = adapter;
    }

    public static void registerLifecycleListener(Consumer<DefenseLifecycleEvent> listener) {
        LISTENERS.add(listener);
    }

    /** A villager in distress is handled as if the aggressor had hurt it. */
    public static void reportLocalDistress(LocalDistressSignal signal) {
        ServerDefenseCoordinator.onLocalDistress(signal);
    }

    public static Optional<IdentityAdapter> identity() {
        return Optional.ofNullable(identity);
    }

    public static Optional<NavigationAdapter> navigation() {
        return Optional.ofNullable(navigation);
    }

    public static void emit(DefenseLifecycleEvent event) {
        LISTENERS.forEach(listener -> listener.accept(event));
    }

    private DefensiveVillagersApi() {
    }
}
