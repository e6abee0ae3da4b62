// Stand-in for TaCZ's gun operator, one per shooter. shoot checks that the held gun is drawn,
// chambered and loaded and that its shoot interval has passed, then takes a round and counts the
// shot. There are no bullets here.
package com.tacz.guns.api.entity;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class IGunOperator {
    /**
     * This stub keeps operators per entity in a weak map, while in TaCZ the entity itself is the
     * operator and fromLivingEntity casts it.
     */
    private static final Map<LivingEntity, IGunOperator> OPERATORS = new WeakHashMap<>();

    private final LivingEntity shooter;
    private ItemStack drawn;
    private boolean aiming;
    private long lastShotMillis = Long.MIN_VALUE;
    private int shots, reloads;
    private float lastYaw;

    private IGunOperator(LivingEntity shooter) { this.shooter = shooter; }

    public static synchronized IGunOperator fromLivingEntity(LivingEntity entity) {
        return OPERATORS.computeIfAbsent(entity, IGunOperator::new);
    }

    public void draw(Supplier<ItemStack> gun) { drawn = gun.get(); }
    public void aim(boolean aim) { aiming = aim; }
    /**
     * This stub only counts the call, while TaCZ's reload refills the magazine from the shooter's
     * ammo.
     */
    public void reload() { reloads++; }

    /** Chambers a round from the magazine. */
    public void bolt() {
        ItemStack stack = shooter.getMainHandItem();
        if (stack.getItem() instanceof IGun gun && !gun.hasBulletInBarrel(stack) && gun.getCurrentAmmoCount(stack) > 0) {
            gun.setCurrentAmmoCount(stack, gun.getCurrentAmmoCount(stack) - 1);
            gun.setBulletInBarrel(stack, true);
        }
    }

    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
        ItemStack stack = shooter.getMainHandItem();
        if (!(stack.getItem() instanceof IGun gun)) return ShootResult.NOT_GUN;
        CommonGunIndex index = TimelessAPI.getCommonGunIndex(gun.getGunId(stack)).orElse(null);
        if (index == null) return ShootResult.NOT_GUN;
        if (drawn != stack) return ShootResult.NOT_DRAW;
        long now = shooter.level().getGameTime() * 50L;
        if (lastShotMillis != Long.MIN_VALUE && now - lastShotMillis < index.getGunData().getShootInterval(shooter, gun.getFireMode(stack), stack)) return ShootResult.COOL_DOWN;
        if (!gun.hasBulletInBarrel(stack)) return gun.getCurrentAmmoCount(stack) > 0 ? ShootResult.NEED_BOLT : ShootResult.NO_AMMO;
        // The next round is fed from the magazine; with none left the chamber stays empty.
        int ammo = gun.getCurrentAmmoCount(stack);
        if (ammo > 0) gun.setCurrentAmmoCount(stack, ammo - 1); else gun.setBulletInBarrel(stack, false);
        lastShotMillis = now;
        lastYaw = yaw.get();
        shots++;
        return ShootResult.SUCCESS;
    }

    public boolean isAiming() { return aiming; }
    public int getShotCount() { return shots; }
    public int getReloadCount() { return reloads; }
    public float getLastYaw() { return lastYaw; }
}
