// Stand-in for TaCZ's tacz:modern_kinetic_gun item: keeps gun id, fire mode, ammo, the chambered
// round and the attachments on the stack.
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModernKineticGunItem extends Item implements IGun {
    private static final DataComponentType<ResourceLocation> GUN_ID = new DataComponentType<>("tacz:gun_id");
    private static final DataComponentType<FireMode> FIRE_MODE = new DataComponentType<>("tacz:fire_mode");
    private static final DataComponentType<Integer> AMMO = new DataComponentType<>("tacz:ammo");
    private static final DataComponentType<Boolean> BARREL = new DataComponentType<>("tacz:bullet_in_barrel");
    private static final DataComponentType<Map<AttachmentType, ItemStack>> ATTACHMENTS = new DataComponentType<>("tacz:attachments");

    @Override public ResourceLocation getGunId(ItemStack gun) { return gun.get(GUN_ID); }
    @Override public void setGunId(ItemStack gun, ResourceLocation id) { gun.set(GUN_ID, id); }
    /**
     * A stack with no fire mode set reads as AUTO here, while TaCZ reads FireMode.UNKNOWN for a
     * gun with no stored mode.
     */
    @Override public FireMode getFireMode(ItemStack gun) { FireMode mode = gun.get(FIRE_MODE); return mode == null ? FireMode.AUTO : mode; }
    @Override public int getCurrentAmmoCount(ItemStack gun) { Integer ammo = gun.get(AMMO); return ammo == null ? 0 : ammo; }
    @Override public void setCurrentAmmoCount(ItemStack gun, int ammo) { gun.set(AMMO, ammo); }
    @Override public boolean hasBulletInBarrel(ItemStack gun) { return Boolean.TRUE.equals(gun.get(BARREL)); }
    @Override public void setBulletInBarrel(ItemStack gun, boolean bullet) { gun.set(BARREL, bullet); }

    @Override public boolean allowAttachmentType(ItemStack gun, AttachmentType type) {
        return TimelessAPI.getCommonGunIndex(getGunId(gun)).map(index -> index.getGunData().allows(type)).orElse(false);
    }

    @Override public boolean allowAttachment(ItemStack gun, ItemStack attachment) {
        if (!(attachment.getItem() instanceof IAttachment item)) return false;
        return TimelessAPI.getCommonAttachmentIndex(item.getAttachmentId(attachment))
            .map(index -> allowAttachmentType(gun, index.getType())).orElse(false);
    }

    @Override public ItemStack getAttachment(RegistryAccess access, ItemStack gun, AttachmentType type) {
        Map<AttachmentType, ItemStack> installed = gun.get(ATTACHMENTS);
        return installed == null ? ItemStack.EMPTY : installed.getOrDefault(type, ItemStack.EMPTY);
    }

    @Override public void installAttachment(RegistryAccess access, ItemStack gun, ItemStack attachment) {
        if (!allowAttachment(gun, attachment)) throw new IllegalArgumentException("Attachment not allowed on this gun");
        AttachmentType type = TimelessAPI.getCommonAttachmentIndex(((IAttachment) attachment.getItem()).getAttachmentId(attachment))
            .orElseThrow().getType();
        Map<AttachmentType, ItemStack> installed = gun.get(ATTACHMENTS);
        Map<AttachmentType, ItemStack> next = installed == null ? new EnumMap<>(AttachmentType.class) : new EnumMap<>(installed);
        // The given stack object itself is kept, so later changes to it show on the gun; TaCZ
        // saves a copy of the attachment's data in the gun.
        next.put(type, attachment);
        gun.set(ATTACHMENTS, next);
    }
}
