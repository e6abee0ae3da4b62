/*
 * Waits until an Egyptian raider renderer has finished construction. It then bakes a new humanoid
 * model from the vanilla player layer and writes it into the renderer's model field through
 * RaiderRendererModelAccessor. This hook does not read the model passed to the constructor, and
 * each renderer built logs one line.
 */
package dev.lanveren.mixin;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mummy body-model swap: after the Egyptian renderer is built, its body model
 * is replaced with the player geometry.
 */
@Mixin(targets = "com.minecolonies.core.client.render.mobs.egyptians.AbstractRendererEgyptian", remap = false)
public abstract class MummyArmorBodyMixin {

    /**
     * RETURN matters: by then the superclass constructor has already stored its own model, so this
     * later assignment is the one that stays. The cast works only because the renderer is a
     * LivingEntityRenderer, which carries the accessor.
     */
    @Inject(method = "<init>(Lnet/minecraft/client/renderer/entity/EntityRendererProvider$Context;"
            + "Lnet/minecraft/client/model/HumanoidModel;F)V",
            at = @At("RETURN"),
            require = 1,
            remap = false)
    private void armedRaiders$replaceBody(EntityRendererProvider.Context ctx,
            HumanoidModel<?> original, float shadow, CallbackInfo ci) {
        ((RaiderRendererModelAccessor) this).armedRaiders$setModel(
                new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)));
        // Logged at info level, once per renderer instance created.
        LoggerFactory.getLogger("MineColonies Armed Raiders")
                .info("Armor visibility: Mummy body switched to PLAYER geometry");
    }
}
