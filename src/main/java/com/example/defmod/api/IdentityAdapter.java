package com.example.defmod.api;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

/** Lets another mod name villagers' homes, guardians and trusted adults. */
public interface IdentityAdapter {
    Optional<class_2338> ownedHomeFor(class_3218 world, UUID villager);

    Optional<UUID> guardianFor(class_3218 world, UUID child);

    List<UUID> trustedAdultsFor(class_3218 world, UUID child);
}
