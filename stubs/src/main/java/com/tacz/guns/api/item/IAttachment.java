// Stand-in for TaCZ's attachment item interface.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAttachment {
    ResourceLocation getAttachmentId(ItemStack attachment);
    void setAttachmentId(ItemStack attachment, ResourceLocation id);
}
