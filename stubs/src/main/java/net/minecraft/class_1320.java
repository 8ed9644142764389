// Stand-in for class_1320 (EntityAttribute).
package net.minecraft;

public class class_1320 {}
