// Stand-in for class_9331 (ComponentType): a data component key, compared by identity.
package net.minecraft;

public final class class_9331<T> {
}
