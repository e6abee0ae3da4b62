// Stand-in for Minecraft's data component type: a key for a value kept on an item stack.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
