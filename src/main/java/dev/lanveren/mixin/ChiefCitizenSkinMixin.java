/*
 * Runs at the start of the chief barbarian renderer's texture lookup and asks
 * CitizenRaiderTextures for a skin for the entity being drawn. A non-null answer becomes the
 * method's result, and the renderer's own lookup is skipped.
 */
package dev.lanveren.mixin;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesMonster;

import dev.lanveren.CitizenRaiderTextures;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the chief renderer use a citizen-style skin for a raider whenever
 * {@link CitizenRaiderTextures} provides one; otherwise the original texture
 * lookup runs.
 */
@Mixin(targets = "com.minecolonies.core.client.render.mobs.barbarians.RendererChiefBarbarian", remap = false)
public abstract class ChiefCitizenSkinMixin {

    /**
     * Because the hook is cancellable and injected at HEAD, setting a return value ends the call
     * before any target code runs. With require = 1, loading fails if this exact signature is not
     * found.
     */
    @Inject(method = "getTextureLocation(Lcom/minecolonies/api/entity/mobs/AbstractEntityMinecoloniesMonster;)"
            + "Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false)
    private void armedRaiders$citizenSkin(AbstractEntityMinecoloniesMonster entity,
            CallbackInfoReturnable<ResourceLocation> ci) {
        // A null result means no citizen skin applies, so nothing is set and the original method
        // continues as if unhooked.
        ResourceLocation texture = CitizenRaiderTextures.forRaider(entity);
        if (texture != null) {
            ci.setReturnValue(texture);
        }
    }
}
