/*
 * Swaps the model of MineColonies' Amazon renderers for one baked from the vanilla player layer.
 * The injection runs at the end of the renderer's constructor, so the replacement overwrites
 * whatever model the constructor stored.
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
 * Replaces the Amazon renderer's model with a HumanoidModel baked from the
 * PLAYER layer once the renderer has been constructed.
 */
@Mixin(
    targets = "com.minecolonies.core.client.render.mobs.amazon.AbstractRendererAmazon",
    remap = false
)
public abstract class AmazonArmorBodyMixin {
    /**
     * Runs once per renderer construction, after the superclass has stored its model, and passes
     * the new model to the accessor's setter.
     */
    @Inject(
        method = "<init>(Lnet/minecraft/client/renderer/entity/EntityRendererProvider$Context;Lnet/minecraft/client/model/HumanoidModel;F)V",
        at = @At("RETURN"),
        require = 1,
        remap = false
    )
    private void armedRaiders$replaceBody(EntityRendererProvider.Context ctx,
                                          HumanoidModel<?> original,
                                          float shadow,
                                          CallbackInfo ci) {
        ((RaiderRendererModelAccessor) this)
            .armedRaiders$setModel(new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)));
        // Writes one info line each time an Amazon renderer is built.
        LoggerFactory.getLogger("MineColonies Armed Raiders")
            .info("Armor visibility: Amazon body switched to PLAYER geometry");
    }
}
