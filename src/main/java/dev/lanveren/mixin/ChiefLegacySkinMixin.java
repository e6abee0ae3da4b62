/*
 * Forces every chief barbarian to render with one fixed converted texture, whatever entity is
 * passed in. ChiefCitizenSkinMixin hooks the start of the same method. The first handler that sets
 * a return value cancels the call, so which texture wins depends on the order the two handlers are
 * applied.
 */
package dev.lanveren.mixin;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesMonster;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Points the barbarian chief renderer at a converted copy of the chief skin
 * that fits the modern UV layout.
 */
@Mixin(targets = "com.minecolonies.core.client.render.mobs.barbarians.RendererChiefBarbarian", remap = false)
public abstract class ChiefLegacySkinMixin {

    /**
     * Resolved once when the class loads. The file must exist under this mod's own asset
     * namespace, because the renderer looks it up there.
     */
    private static final ResourceLocation CONVERTED_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(
                    "minecolonies_armed_raiders", "textures/entity/barbarianchief1_converted.png");

    /**
     * Hooking HEAD means the renderer never computes its own texture choice.
     */
    @Inject(method = "getTextureLocation(Lcom/minecolonies/api/entity/mobs/AbstractEntityMinecoloniesMonster;)"
            + "Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false)
    private void armedRaiders$modernUV(AbstractEntityMinecoloniesMonster entity,
            CallbackInfoReturnable<ResourceLocation> cir) {
        // There is no condition here, so every call returns CONVERTED_TEXTURE.
        cir.setReturnValue(CONVERTED_TEXTURE);
    }
}
