/*
 * After a Norsemen raider renderer is constructed, this swaps its body model for one baked from
 * the vanilla player layer. The swap goes through RaiderRendererModelAccessor, since the model
 * field is not otherwise writable from here. The constructor's model argument is received but
 * never used.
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
 * Viking body-model swap (same approach as {@link MummyArmorBodyMixin}): after
 * the Norsemen renderer is built, its body model is replaced with the player
 * geometry.
 */
@Mixin(targets = "com.minecolonies.core.client.render.mobs.norsemen.AbstractRendererNorsemen", remap = false)
public abstract class NordicArmorBodyMixin {

    /**
     * The hook is placed at constructor RETURN so that it overwrites the model the superclass
     * stored during construction. If the constructor signature changes, require = 1 makes mixin
     * application fail instead of skipping silently.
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
        // Emits one info line for each Norsemen renderer that is built.
        LoggerFactory.getLogger("MineColonies Armed Raiders")
                .info("Armor visibility: Nordic body switched to PLAYER geometry");
    }
}
