// Stand-in for TaCZ's gun item interface.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    ResourceLocation getGunId(ItemStack gun);
    void setGunId(ItemStack gun, ResourceLocation id);
    FireMode getFireMode(ItemStack gun);
    int getCurrentAmmoCount(ItemStack gun);
    void setCurrentAmmoCount(ItemStack gun, int ammo);
    boolean hasBulletInBarrel(ItemStack gun);
    void setBulletInBarrel(ItemStack gun, boolean bullet);
    boolean allowAttachmentType(ItemStack gun, AttachmentType type);
    boolean allowAttachment(ItemStack gun, ItemStack attachment);
    ItemStack getAttachment(RegistryAccess access, ItemStack gun, AttachmentType type);
    void installAttachment(RegistryAccess access, ItemStack gun, ItemStack attachment);
}
