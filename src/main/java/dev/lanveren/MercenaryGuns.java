/*
 * Arms each MineColonies mercenary with a TaCZ gun the first time it ticks on the server and then
 * runs its shooting on every tick. On each tick it takes the current target if still valid,
 * otherwise the nearest raider in range, turns the mob toward it, and fires in bursts. It holds
 * fire when a citizen or mercenary stands in the line of fire, or when ProjectileSafety refuses
 * the shot. All state lives in the mob's persistent data under the keys below: role, next allowed
 * fire tick, shots left in the burst, and reload deadline. Equipping must set EQUIPPED and ROLE
 * before any of the firing code runs.
 */
package dev.lanveren;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesRaider;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class MercenaryGuns {
    /**
     * Keys into the mob's persistent data, so equipment state and timers stay with the entity
     * rather than with this handler.
     */
    private static final String EQUIPPED = "lanveren_mercenary_equipped_v071";
    private static final String ROLE = "lanveren_mercenary_role_v071";
    private static final String NEXT = "lanveren_mercenary_next_v071";
    private static final String BURST = "lanveren_mercenary_burst_v071";
    private static final String RELOAD = "lanveren_mercenary_reload_v071";
    private static final ResourceLocation MERCENARY = ResourceLocation.parse("minecolonies:mercenary");
    private static final ResourceLocation GUN_ITEM_ID = ResourceLocation.parse("tacz:modern_kinetic_gun");

    /**
     * Server-side tick handler; the aim and facing update every tick, while firing only happens
     * once the stored NEXT tick is reached.
     */
    @SubscribeEvent
    public void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob actor) || !(actor.level() instanceof ServerLevel level) || !actor.isAlive()) return;
        if (!MERCENARY.equals(BuiltInRegistries.ENTITY_TYPE.getKey(actor.getType()))) return;
        // equip can return early without setting EQUIPPED, so it is retried on every tick until it
        // succeeds.
        if (!actor.getPersistentData().getBoolean(EQUIPPED)) equip(actor, level);
        if (!actor.getPersistentData().getBoolean(EQUIPPED) || !(actor.getMainHandItem().getItem() instanceof IGun gun)) return;
        String role = actor.getPersistentData().getString(ROLE);
        // Any other role, including the empty string when none was stored, leaves the mob without
        // gun behaviour.
        if (!role.equals("RIFLE") && !role.equals("DMR")) return;
        RaidersConfig.RoleSpec spec = role.equals("DMR") ? RaidersConfig.DMR : RaidersConfig.RIFLE;
        double range = spec.range().get();
        LivingEntity target = actor.getTarget();
        // The query box is a cube inflated by range, so valid re-checks the spherical distance for
        // each candidate.
        if (!valid(actor, target, range)) {
            List<AbstractEntityMinecoloniesRaider> targets = level.getEntitiesOfClass(AbstractEntityMinecoloniesRaider.class, actor.getBoundingBox().inflate(range), candidate -> valid(actor, candidate, range));
            target = targets.stream().min(Comparator.comparingDouble(actor::distanceToSqr)).orElse(null);
        }
        IGunOperator operator = IGunOperator.fromLivingEntity(actor);
        // Without a visible target the gun is lowered and no timers change.
        if (target == null || !actor.getSensing().hasLineOfSight(target)) { operator.aim(false); return; }
        actor.getNavigation().stop();
        Vec3 direction = target.getEyePosition().subtract(actor.getEyePosition());
        double flat = Math.sqrt(direction.x*direction.x + direction.z*direction.z);
        // Minecraft yaw 0 faces +Z, while atan2 measures from +X, hence the 90 degree shift; a
        // target straight along +Z gives atan2(1, 0) = 90, and 90 - 90 = 0.
        float yaw = (float)(Math.atan2(direction.z, direction.x) * 180.0D / Math.PI) - 90.0F;
        // The sign is negated because negative pitch looks up in Minecraft.
        float pitch = (float)(-Math.atan2(direction.y, flat) * 180.0D / Math.PI);
        actor.setYRot(yaw); actor.setYHeadRot(yaw); actor.setYBodyRot(yaw); actor.setXRot(pitch);
        operator.aim(true);
        long now = level.getGameTime();
        if (now < actor.getPersistentData().getLong(NEXT)) return;
        ItemStack stack = actor.getMainHandItem();
        // A nonzero RELOAD is a pending reload deadline; once it passes, the magazine is refilled
        // to the configured size directly rather than taken from an inventory.
        if (actor.getPersistentData().getLong(RELOAD) > 0L) {
            if (now < actor.getPersistentData().getLong(RELOAD)) return;
            actor.getPersistentData().remove(RELOAD); gun.setCurrentAmmoCount(stack, RaidersConfig.MAGAZINE_SIZE.get()); gun.setBulletInBarrel(stack, true);
        }
        // An empty magazine with an empty chamber starts a timed reload; with now = 1000 and a
        // duration of 40, firing resumes at tick 1040.
        if (gun.getCurrentAmmoCount(stack) <= 0 && !gun.hasBulletInBarrel(stack)) { operator.reload(); actor.getPersistentData().putLong(RELOAD, now + RaidersConfig.RELOAD_DURATION.get()); return; }
        // target is reassigned above, so the lambda below needs this effectively final copy.
        LivingEntity shotTarget = target;
        // Hold fire while a citizen or another mercenary stands between the shooter and the target
        List<LivingEntity> friendlies = level.getEntitiesOfClass(LivingEntity.class, actor.getBoundingBox().inflate(range), candidate -> candidate != actor && candidate != shotTarget && (BuiltInRegistries.ENTITY_TYPE.getKey(candidate.getType()).toString().equals("minecolonies:citizen") || MERCENARY.equals(BuiltInRegistries.ENTITY_TYPE.getKey(candidate.getType()))) && candidate.position().distanceToSqr(actor.position()) < actor.distanceToSqr(shotTarget) && withinShotCorridor(actor, shotTarget, candidate));
        if (!friendlies.isEmpty()) { actor.getPersistentData().putLong(NEXT, now + 5L); return; }
        // Spread is Gaussian noise in degrees around the aimed angles, and pitch is clamped to the
        // valid range.
        float shotYaw = yaw + (float)(level.random.nextGaussian() * spec.horizontalSpread().get());
        float shotPitch = Mth.clamp(pitch + (float)(level.random.nextGaussian() * spec.verticalSpread().get()), -90.0F, 90.0F);
        // A refused shot retries after 3 ticks without starting a burst or using up a shot in it.
        if (!ProjectileSafety.permitShot(level, actor, shotTarget)) { actor.getPersistentData().putLong(NEXT, now + 3L); return; }
        ShootResult shot = operator.shoot(() -> shotPitch, () -> shotYaw);
        // Failed results trigger the matching gun action, and the shot is retried 2 ticks later.
        if (shot == ShootResult.NOT_DRAW || shot == ShootResult.NOT_GUN) operator.draw(actor::getMainHandItem);
        else if (shot == ShootResult.NEED_BOLT) operator.bolt();
        else if (shot == ShootResult.NO_AMMO) operator.reload();
        if (shot != ShootResult.SUCCESS) { actor.getPersistentData().putLong(NEXT, now + 2L); return; }
        int shots = actor.getPersistentData().getInt(BURST);
        // A new burst length is drawn uniformly from minBurst to maxBurst; with 3 and 5 it is 3 +
        // nextInt(3), so 3 to 5 shots.
        if (shots <= 0) shots = spec.minBurst().get() + level.random.nextInt(spec.maxBurst().get() - spec.minBurst().get() + 1);
        shots--; actor.getPersistentData().putInt(BURST, shots);
        // After the last shot of a burst the mob waits a random pause in the configured range, and
        // otherwise it waits the gun's own fire interval.
        long pause = shots == 0 ? spec.minPause().get() + level.random.nextInt(spec.maxPause().get() - spec.minPause().get() + 1) : GunFireRate.intervalTicks(actor, stack);
        actor.getPersistentData().putLong(NEXT, now + pause);
    }

    /**
     * A valid target must be a living raider in the same level within range, compared as squared
     * distances.
     */
    private static boolean valid(Mob actor, LivingEntity candidate, double range) { return candidate instanceof AbstractEntityMinecoloniesRaider && candidate.isAlive() && candidate.level() == actor.level() && actor.distanceToSqr(candidate) <= range * range; }

    /**
     * Projects the friendly's eye onto the segment from shooter eye to target eye and blocks the
     * shot within 1.5 blocks of it; with the shooter at the origin, the target at (10,0,0) and a
     * friendly at (5,1,0), progress is 0.5, the closest point is (5,0,0) and the distance 1, so
     * the shot is blocked. A target closer than 0.1 blocks never counts as blocked.
     */
    private static boolean withinShotCorridor(Mob actor, LivingEntity target, LivingEntity friendly) {
        Vec3 from = actor.getEyePosition();
        Vec3 toTarget = target.getEyePosition().subtract(from);
        double lengthSquared = toTarget.lengthSqr();
        if (lengthSquared < 0.01D) return false;
        double progress = Mth.clamp(friendly.getEyePosition().subtract(from).dot(toTarget) / lengthSquared, 0.0D, 1.0D);
        Vec3 closest = from.add(toTarget.scale(progress));
        return friendly.getEyePosition().distanceToSqr(closest) <= 1.5D * 1.5D;
    }

    /**
     * Picks a DMR with a 1 in 5 chance when both pools have guns, and always when the rifle pool
     * is empty; every early return leaves EQUIPPED unset.
     */
    private static void equip(Mob actor, ServerLevel level) {
        if (!TimelessReady.available()) return;
        List<ResourceLocation> rifles = BarbarianGuns.mercenaryGuns(false), dmrs = BarbarianGuns.mercenaryGuns(true);
        if (rifles.isEmpty() && dmrs.isEmpty()) return;
        boolean dmr = rifles.isEmpty() || (!dmrs.isEmpty() && level.random.nextInt(5) == 0);
        List<ResourceLocation> pool = dmr ? dmrs : rifles;
        Item item = BuiltInRegistries.ITEM.get(GUN_ITEM_ID);
        if (!(item instanceof IGun gun)) return;
        ItemStack stack = new ItemStack(item);
        gun.setGunId(stack, pool.get(level.random.nextInt(pool.size())));
        RaiderAttachments.apply(actor, stack, gun, dmr ? "DMR" : "RIFLE", "MERCENARY", true);
        gun.setCurrentAmmoCount(stack, RaidersConfig.MAGAZINE_SIZE.get()); gun.setBulletInBarrel(stack, true);
        actor.setItemInHand(InteractionHand.MAIN_HAND, stack);
        actor.getPersistentData().putString(ROLE, dmr ? "DMR" : "RIFLE");
        // EQUIPPED is written only after the gun and role are in place, so the firing code never
        // sees a half-equipped mob.
        actor.getPersistentData().putBoolean(EQUIPPED, true);
        RaiderArmor.equipRandomMercenary(actor);
        IGunOperator.fromLivingEntity(actor).draw(actor::getMainHandItem);
    }

    /**
     * Guns are treated as available once TaCZ reports at least one common gun index.
     */
    private static final class TimelessReady {
        static boolean available() { return TimelessAPI.getAllCommonGunIndex().iterator().hasNext(); }
    }
}
