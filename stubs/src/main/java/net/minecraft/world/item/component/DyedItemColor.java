// Stand-in for Minecraft's DyedItemColor component.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
}
