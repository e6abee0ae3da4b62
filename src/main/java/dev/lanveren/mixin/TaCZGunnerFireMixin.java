package dev.lanveren.mixin;

import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import dev.lanveren.GunnerBurstFire;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Burst-fire hook for the gunner's AI ({@code GunnerGunAI}): when
 * {@link GunnerBurstFire} accepts the request, the original ranged attack is
 * skipped.
 */
@Mixin(targets = "steve_gall.minecolonies_compatibility.module.common.tacz.GunnerGunAI", remap = false)
public abstract class TaCZGunnerFireMixin {

    /**
     * Cancelling at HEAD skips the whole original ranged attack whenever burst fire takes the
     * request.
     */
    @Inject(method = "doRangedAttack", at = @At("HEAD"), cancellable = true, remap = false)
    private void armedRaiders$burstFire(AbstractEntityCitizen user, LivingEntity target, CallbackInfo ci) {
        // A false result leaves the callback alone, so the gunner's own attack runs.
        if (GunnerBurstFire.request(user, target)) {
            ci.cancel();
        }
    }
}
