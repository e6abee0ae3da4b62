/*
 * Decides whether a shot may be fired. It refuses when the target is dead or in another level, or
 * when any point sampled along the line of fire lies in an unloaded chunk. Otherwise it allows at
 * most 4 shots per level per game tick, counted in a per-level budget.
 */
package dev.lanveren;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ProjectileSafety {
    private static final int MAX_SHOTS_PER_TICK_PER_DIMENSION = 4;
    private static final int CHUNK_CHECK_STEP_BLOCKS = 12;
    private static final Map<ServerLevel, Budget> BUDGETS = new WeakHashMap<>();

    private ProjectileSafety() {}

    public static boolean permitShot(ServerLevel level, LivingEntity shooter, LivingEntity target) {
        if (target == null || !target.isAlive() || target.level() != level) return false;
        Vec3 start = shooter.getEyePosition();
        Vec3 end = target.getEyePosition();
        Vec3 delta = end.subtract(start);
        // The line is sampled about every 12 blocks; a 30 block line gives ceil(2.5) = 3 steps,
        // checking points at 0, 10, 20 and 30 blocks.
        int samples = Math.max(1, (int) Math.ceil(delta.length() / CHUNK_CHECK_STEP_BLOCKS));
        for (int i = 0; i <= samples; i++) {
            Vec3 point = start.add(delta.scale((double) i / samples));
            // floor before the cast keeps negative coordinates in the correct chunk, and the shift
            // by 4 divides by the 16-block chunk width.
            int chunkX = (int) Math.floor(point.x) >> 4;
            int chunkZ = (int) Math.floor(point.z) >> 4;
            if (!level.getChunkSource().hasChunk(chunkX, chunkZ)) return false;
        }
        Budget budget = BUDGETS.computeIfAbsent(level, ignored -> new Budget());
        long tick = level.getGameTime();
        // Long.MIN_VALUE never equals a game time, so the first call for a level resets the count.
        if (budget.tick != tick) {
            budget.tick = tick;
            budget.shots = 0;
        }
        if (budget.shots >= MAX_SHOTS_PER_TICK_PER_DIMENSION) return false;
        budget.shots++;
        return true;
    }

    private static final class Budget {
        long tick = Long.MIN_VALUE;
        int shots;
    }
}
