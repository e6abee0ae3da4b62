/*
 * Forces the texture of twelve MineColonies raider renderers (Norsemen, Egyptian, Amazon and
 * Pirate types) to one of two bundled textures, picked from the entity's registry path. The
 * injection runs at the head of getTextureLocation and sets the return value there, so the
 * renderers' own texture logic never runs.
 */
package dev.lanveren.mixin;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesMonster;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives every listed MineColonies raider renderer the converted Barbarian textures.
 */
@Mixin(targets = {
    "com.minecolonies.core.client.render.mobs.norsemen.RendererShieldmaidenNorsemen",
    "com.minecolonies.core.client.render.mobs.norsemen.RendererArcherNorsemen",
    "com.minecolonies.core.client.render.mobs.norsemen.RendererChiefNorsemen",
    "com.minecolonies.core.client.render.mobs.egyptians.RendererMummy",
    "com.minecolonies.core.client.render.mobs.egyptians.RendererArcherMummy",
    "com.minecolonies.core.client.render.mobs.egyptians.RendererPharao",
    "com.minecolonies.core.client.render.mobs.amazon.RendererAmazonSpearman",
    "com.minecolonies.core.client.render.mobs.amazon.RendererAmazon",
    "com.minecolonies.core.client.render.mobs.amazon.RendererChiefAmazon",
    "com.minecolonies.core.client.render.mobs.pirates.RendererPirate",
    "com.minecolonies.core.client.render.mobs.pirates.RendererArcherPirate",
    "com.minecolonies.core.client.render.mobs.pirates.RendererChiefPirate"
}, remap = false)
public abstract class AllFactionBarbarianTextureMixin {
    // Used for every raider whose path neither contains chief nor names the Pharao; for example,
    // archerpirate gets this while chiefpirate or camp_pharao get CHIEF.
    private static final ResourceLocation BODY = ResourceLocation.parse(
        "minecolonies_armed_raiders:textures/entity/barbarian1_converted.png");
    // Shared by all chiefs and the Pharao variants.
    private static final ResourceLocation CHIEF = ResourceLocation.parse(
        "minecolonies_armed_raiders:textures/entity/barbarianchief1_converted.png");

    // With require = 1, Mixin fails at load time if this descriptor no longer matches, and remap =
    // false keeps the MineColonies names exactly as written.
    @Inject(method = "getTextureLocation(Lcom/minecolonies/api/entity/mobs/AbstractEntityMinecoloniesMonster;)Lnet/minecraft/resources/ResourceLocation;",
        at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void armedRaiders$useBarbarianSkin(AbstractEntityMinecoloniesMonster entity,
                                               CallbackInfoReturnable<ResourceLocation> result) {
        // Only the registry path is compared, not the namespace. Any path containing "chief"
        // matches, while the Pharao must match "pharao", "camppharao" or "camp_pharao" exactly.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
        // Chiefs and the Pharao get the chief texture; everyone else the body texture.
        result.setReturnValue(id.contains("chief") || id.matches("(camp_?)?pharao") ? CHIEF : BODY);
    }
}
