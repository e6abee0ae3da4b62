// Stand-in for Minecraft's ResourceKey: names a registry entry such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
