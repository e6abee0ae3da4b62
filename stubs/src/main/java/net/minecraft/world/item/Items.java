// Stand-in for Minecraft's Items: the vanilla items the mod names, registered in the item registry.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    public static final Item AIR = register("minecraft:air", new Item());
    public static final Item LEATHER_HELMET = register("minecraft:leather_helmet", new ArmorItem());
    public static final Item LEATHER_CHESTPLATE = register("minecraft:leather_chestplate", new ArmorItem());
    public static final Item LEATHER_LEGGINGS = register("minecraft:leather_leggings", new ArmorItem());
    public static final Item LEATHER_BOOTS = register("minecraft:leather_boots", new ArmorItem());

    public static Item register(String id, Item item) { return BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), item); }
}
