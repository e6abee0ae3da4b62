/*
 * Injects at the head of RendererBarbarian.getTextureLocation and always returns one fixed
 * location, the same file AllFactionBarbarianTextureMixin uses as BODY, whatever entity is passed
 * in.
 */
package dev.lanveren.mixin;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesMonster;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the Barbarian renderer always use the bundled converted Barbarian texture.
 */
@Mixin(
    targets = "com.minecolonies.core.client.render.mobs.barbarians.RendererBarbarian",
    remap = false
)
public abstract class BarbarianLegacySkinMixin {
    /**
     * fromNamespaceAndPath gives the same location as parsing the joined "namespace:path" string.
     */
    private static final ResourceLocation CONVERTED_TEXTURE =
        ResourceLocation.fromNamespaceAndPath(
            "minecolonies_armed_raiders",
            "textures/entity/barbarian1_converted.png");

    @Inject(
        method = "getTextureLocation(Lcom/minecolonies/api/entity/mobs/AbstractEntityMinecoloniesMonster;)Lnet/minecraft/resources/ResourceLocation;",
        at = @At("HEAD"),
        cancellable = true,
        require = 1,
        remap = false
    )
    private void armedRaiders$modernUV(AbstractEntityMinecoloniesMonster entity,
                                       CallbackInfoReturnable<ResourceLocation> cir) {
        // Setting a return value on a cancellable callback ends the original method at once, so
        // its own texture choice never runs.
        cir.setReturnValue(CONVERTED_TEXTURE);
    }
}
