/*
 * Wraps the single tagged item borrowFirst hands out.
 */
package com.example.defmod.block.entity;

import net.minecraft.class_1799;

public record BorrowedArmoryStack(class_1799 stack) {
}
