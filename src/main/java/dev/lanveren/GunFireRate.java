/*
 * Converts a gun's shot interval for a given shooter into whole game ticks.
 */
package dev.lanveren;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class GunFireRate {
    private GunFireRate() {}

    /**
     * Non-gun items, guns without an id and ids missing from the index all give 1. Otherwise
     * milliseconds are rounded up to 50 ms ticks and clamped to 1..200, so 120 ms gives ceil(2.4)
     * = 3.
     */
    public static int intervalTicks(LivingEntity shooter, ItemStack stack) {
        if (!(stack.getItem() instanceof IGun gun) || gun.getGunId(stack) == null) return 1;
        return TimelessAPI.getCommonGunIndex(gun.getGunId(stack)).map(index -> {
            long milliseconds = index.getGunData().getShootInterval(shooter, gun.getFireMode(stack), stack);
            return Math.max(1, Math.min(200, (int)Math.ceil(milliseconds / 50.0)));
        }).orElse(1);
    }
}
