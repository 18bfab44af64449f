// Stand-in for Minecraft's Entity (intermediary class_1297), stubs/: only the type, as a renderer's bound.
package net.minecraft;

public abstract class class_1297 {
}
