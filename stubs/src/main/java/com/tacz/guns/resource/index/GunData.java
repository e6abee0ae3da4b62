// Stand-in for TaCZ's gun data: fire rate, magazine size and the attachment slots the gun has.
package com.tacz.guns.resource.index;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class GunData {
    private final int roundsPerMinute;
    private final int ammoAmount;
    private final Set<AttachmentType> slots;

    public GunData(int roundsPerMinute, int ammoAmount, Set<AttachmentType> slots) {
        this.roundsPerMinute = roundsPerMinute; this.ammoAmount = ammoAmount;
        this.slots = slots.isEmpty() ? EnumSet.noneOf(AttachmentType.class) : EnumSet.copyOf(slots);
    }

    /** Milliseconds between two shots. */
    public long getShootInterval(LivingEntity shooter, FireMode mode, ItemStack stack) { return 60_000L / Math.max(1, roundsPerMinute); }
    public int getAmmoAmount() { return ammoAmount; }
    public boolean allows(AttachmentType type) { return slots.contains(type); }
}
