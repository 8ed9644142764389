/*
 * Stages of a block repair, saved by name with the world.
 */
package com.example.defmod.repair;

public enum RepairStatus {
    QUEUED, RESOURCES_RESERVED, COMPLETED, ABORTED
}
