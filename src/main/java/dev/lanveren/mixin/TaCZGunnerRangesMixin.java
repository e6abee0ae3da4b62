/*
 * Hooks the attack-distance and horizontal-search-range methods of the shared gunner AI base
 * class. Both hooks act only when the running instance is exactly the TaCZ gunner AI. Both take
 * their value from GunnerRangeOverride.attackRange for the citizen. The search range adds
 * RaidersConfig.GUNNER_SEARCH_PADDING on top, so targets are sought a little beyond firing
 * distance.
 */
package dev.lanveren.mixin;

import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import dev.lanveren.GunnerRangeOverride;
import dev.lanveren.RaidersConfig;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the TaCZ gunner's attack distance and horizontal search range with
 * the range from {@link GunnerRangeOverride}; the search range adds the
 * configured padding. Other gunner AIs are left untouched.
 */
@Mixin(targets = "steve_gall.minecolonies_compatibility.api.common.entity.ai.guard.CustomizedAIGunner",
        remap = false)
public abstract class TaCZGunnerRangesMixin {

    /**
     * Stored as a string because the class belongs to another mod and is matched by name at
     * runtime.
     */
    private static final String TACZ_AI =
            "steve_gall.minecolonies_compatibility.module.common.tacz.GunnerGunAI";

    /**
     * Injected at HEAD and cancellable, so an override replaces the base computation entirely.
     */
    @Inject(method = "getAttackDistance", at = @At("HEAD"), cancellable = true, remap = false)
    private void armedRaiders$attackDistance(AbstractEntityCitizen user, LivingEntity target,
            CallbackInfoReturnable<Double> cir) {
        // Inside a mixin, getClass() is the runtime class of the AI object. Exact name equality
        // also excludes any subclass of the TaCZ AI.
        if (!getClass().getName().equals(TACZ_AI)) {
            return;
        }
        // A null result means this citizen has no override, and the original distance is computed
        // as normal.
        Integer range = GunnerRangeOverride.attackRange(user);
        if (range != null) {
            cir.setReturnValue(range.doubleValue());
        }
    }

    /**
     * This follows the same gate as attack distance, so both ranges are overridden together or not
     * at all.
     */
    @Inject(method = "getHorizontalSearchRange", at = @At("HEAD"), cancellable = true, remap = false)
    private void armedRaiders$searchRange(AbstractEntityCitizen user, CallbackInfoReturnable<Double> cir) {
        if (!getClass().getName().equals(TACZ_AI)) {
            return;
        }
        // The same source value is used here, so the two ranges stay in step.
        Integer range = GunnerRangeOverride.attackRange(user);
        if (range != null) {
            // For example, with an attack range of 24 and a padding of 8, the search range is
            // 32.0.
            cir.setReturnValue(range.doubleValue() + RaidersConfig.GUNNER_SEARCH_PADDING.get());
        }
    }
}
