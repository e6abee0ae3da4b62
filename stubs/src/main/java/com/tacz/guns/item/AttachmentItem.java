// Stand-in for TaCZ's tacz:attachment item: keeps the attachment id on the stack.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAttachment;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AttachmentItem extends Item implements IAttachment {
    private static final DataComponentType<ResourceLocation> ATTACHMENT_ID = new DataComponentType<>("tacz:attachment_id");

    @Override public ResourceLocation getAttachmentId(ItemStack attachment) { return attachment.get(ATTACHMENT_ID); }
    @Override public void setAttachmentId(ItemStack attachment, ResourceLocation id) { attachment.set(ATTACHMENT_ID, id); }
}
