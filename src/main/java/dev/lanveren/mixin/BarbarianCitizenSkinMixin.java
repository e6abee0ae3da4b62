/*
 * Lets CitizenRaiderTextures choose the Barbarian renderer's texture: a non-null result replaces
 * the return value and ends the method, while null lets it continue.
 */
package dev.lanveren.mixin;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesMonster;

import dev.lanveren.CitizenRaiderTextures;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(
    targets = "com.minecolonies.core.client.render.mobs.barbarians.RendererBarbarian",
    remap = false
)
public abstract class BarbarianCitizenSkinMixin {
    /**
     * BarbarianLegacySkinMixin injects at the same HEAD point of this method; the first callback
     * Mixin runs that sets a value ends the method.
     */
    @Inject(
        method = "getTextureLocation(Lcom/minecolonies/api/entity/mobs/AbstractEntityMinecoloniesMonster;)Lnet/minecraft/resources/ResourceLocation;",
        at = @At("HEAD"),
        cancellable = true,
        require = 1,
        remap = false
    )
    private void armedRaiders$citizenSkin(AbstractEntityMinecoloniesMonster entity,
                                          CallbackInfoReturnable<ResourceLocation> ci) {
        ResourceLocation texture = CitizenRaiderTextures.forRaider(entity);
        if (texture != null) {
            ci.setReturnValue(texture);
        }
    }
}
