/*
 * Keeps gunners firing TaCZ guns in paced bursts at a chosen target, from the server side only.
 * request creates or refreshes a per-gunner State in the shared ACTIVE map, and the entity
 * post-tick handler reads that state to aim, reload, shoot and schedule the next shot. Callers
 * must keep calling request, because the tick handler drops any state whose last request is more
 * than 80 ticks old. The handler also drops state when the target dies or changes level, or when
 * the held gun changes. Leaving range or losing line of sight only lowers the aim and keeps the
 * state.
 */
package dev.lanveren;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Server-side burst firing for guards holding TaCZ guns. Aims at the requested target,
 * adds role-specific scatter, checks ProjectileSafety before each shot and paces
 * bursts and pauses from the role settings.
 */
public final class GunnerBurstFire {
    /**
     * nextShot is the game tick before which no shot is attempted; burstLeft counts the shots left
     * in the current burst, and 0 means the next successful shot rolls a new burst.
     */
    private static final class State { LivingEntity target; String gunId; long lastRequested; long nextShot; int burstLeft; }
    /**
     * Keyed by gunner UUID and written from both request and the tick handler, hence the
     * concurrent map.
     */
    private static final Map<UUID, State> ACTIVE = new ConcurrentHashMap<>();

    /**
     * Returns false, recording nothing, when either feature is off, on the client, or when the
     * gunner has no role, no target or no identifiable gun.
     */
    public static boolean request(LivingEntity gunner, LivingEntity target) {
        if (!RaidersConfig.GUNNER_BURST_ENABLED.get() || !RaidersConfig.GUNNER_OVERRIDE_ENABLED.get() || gunner.level().isClientSide()) return false;
        String role = GunnerRangeOverride.roleFor(gunner);
        if (role == null || target == null) return false;
        ItemStack stack = gunner.getMainHandItem();
        if (!(stack.getItem() instanceof IGun gun)) return false;
        ResourceLocation gunId = gun.getGunId(stack);
        if (gunId == null) return false;
        long now = gunner.level().getGameTime();
        State st = ACTIVE.computeIfAbsent(gunner.getUUID(), u -> new State());
        // A new target/weapon starts a fresh burst plan. Within one continuing engagement,
        // role-specific bursts continue until its terminal pause expires.
        if (st.target != target || !gunId.toString().equals(st.gunId)) {
            st.target = target;
            st.gunId = gunId.toString();
            // Clearing the burst count and allowing an immediate shot makes the first successful
            // hit on the new target roll a fresh burst length.
            st.burstLeft = 0;
            st.nextShot = now;
        }
        st.lastRequested = now;
        return true;
    }

    private static RaidersConfig.RoleSpec settings(String role) {
        // Any role other than smg, rifle or dmr uses the sniper settings.
        return switch (role) { case "smg" -> RaidersConfig.SMG; case "rifle" -> RaidersConfig.RIFLE; case "dmr" -> RaidersConfig.DMR; default -> RaidersConfig.SNIPER; };
    }

    @SubscribeEvent
    public void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity guard) || !(guard.level() instanceof ServerLevel level)) return;
        State st = ACTIVE.get(guard.getUUID());
        if (st == null) return;
        long now = level.getGameTime();
        LivingEntity target = st.target;
        // For example, with the last request at tick 1000, the state is removed at tick 1081,
        // since 81 exceeds 80.
        if (!RaidersConfig.GUNNER_BURST_ENABLED.get() || !guard.isAlive() || target == null || !target.isAlive() || guard.level() != target.level() || now - st.lastRequested > 80) { ACTIVE.remove(guard.getUUID()); return; }

        String role = GunnerRangeOverride.roleFor(guard);
        ItemStack stack = guard.getMainHandItem();
        // String.valueOf turns a null gun id into "null", which never equals a stored id, so it
        // also ends the engagement.
        if (role == null || !(stack.getItem() instanceof IGun gun) || !st.gunId.equals(String.valueOf(gun.getGunId(stack)))) { ACTIVE.remove(guard.getUUID()); return; }
        Integer maxRange = GunnerRangeOverride.attackRange(guard);
        // Compares squared distances, so a range of 64 allows up to 4096; the state is kept so
        // firing resumes once the target is back in range and sight.
        if (maxRange == null || guard.distanceToSqr(target) > maxRange * maxRange || !guard.hasLineOfSight(target)) {
            IGunOperator.fromLivingEntity(guard).aim(false);
            return;
        }
        if (now < st.nextShot) return;

        // Aim vanilla-compatible angles toward the target's eyes.
        Vec3 vec = target.getEyePosition().subtract(guard.getEyePosition());
        double flat = Math.sqrt(vec.x * vec.x + vec.z * vec.z);
        // Subtracting 90 degrees converts atan2 to Minecraft yaw, where 0 faces +Z: a target
        // straight along +Z gives atan2 of 90, so a yaw of 0.
        float yaw = (float) (Math.atan2(vec.z, vec.x) * 180.0 / Math.PI) - 90.0f;
        // Negated because a target above the gunner (positive y) needs a negative, upward pitch.
        float pitch = (float) (-Math.atan2(vec.y, flat) * 180.0 / Math.PI);
        guard.setYRot(yaw); guard.setYHeadRot(yaw); guard.setYBodyRot(yaw); guard.setXRot(pitch);
        IGunOperator operator = IGunOperator.fromLivingEntity(guard);
        operator.aim(true);

        // Only reloads when both the magazine and the barrel are empty, then waits 15 ticks.
        if (gun.getCurrentAmmoCount(stack) <= 0 && !gun.hasBulletInBarrel(stack)) { operator.reload(); st.nextShot = now + 15; return; }

        RaidersConfig.RoleSpec cfg = settings(role);
        // Adds Gaussian scatter whose standard deviation, in degrees, comes from the role
        // settings; the pitch is clamped so the scatter cannot pass straight up or down.
        float shotYaw = yaw + (float) (level.random.nextGaussian() * cfg.horizontalSpread().get());
        float shotPitch = Mth.clamp(pitch + (float) (level.random.nextGaussian() * cfg.verticalSpread().get()), -90f, 90f);
        // Checked after aiming but before shooting; a refused shot is retried 3 ticks later
        // without touching the burst count.
        if (!ProjectileSafety.permitShot(level, guard, target)) { st.nextShot = now + 3; return; }
        ShootResult result = operator.shoot(() -> shotPitch, () -> shotYaw);
        switch (result) {
            case NOT_DRAW, NOT_GUN -> { operator.draw(() -> guard.getMainHandItem()); st.nextShot = now + 4; }
            case NO_AMMO -> { operator.reload(); st.nextShot = now + 15; }
            case NEED_BOLT -> { operator.bolt(); st.nextShot = now + 5; }
            case SUCCESS -> {
                // With a minimum burst of 3 and a maximum of 5, this sets 3 to 5 shots. When the
                // count reaches 0, the next delay is a rolled pause instead of the gun's fire
                // interval.
                if (st.burstLeft <= 0) st.burstLeft = roll(level, cfg.minBurst().get(), cfg.maxBurst().get());
                st.burstLeft--;
                st.nextShot = now + (st.burstLeft == 0 ? roll(level, cfg.minPause().get(), cfg.maxPause().get()) : GunFireRate.intervalTicks(guard, stack));
            }
            // Any other result retries on the next tick.
            default -> st.nextShot = now + 1;
        }
    }
    /**
     * Inclusive on both ends: roll(2, 4) is 2 plus nextInt(3), so 2, 3 or 4; min at or above max
     * returns min.
     */
    private static int roll(ServerLevel level, int min, int max) { return min >= max ? min : min + level.random.nextInt(max - min + 1); }
}
