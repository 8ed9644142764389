// Stand-in for class_4284 (DataFixTypes); the stand-in runs no data fixers.
package net.minecraft;

public enum class_4284 {
}
