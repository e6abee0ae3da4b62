/*
 * Lets the archer pirate renderer pick its texture as usual, then inspects the result. A
 * MineColonies pirate skin path is rewritten to a file of the same name under this mod's pirates
 * folder. Anything failing the namespace check, the prefix check or the suffix check is returned
 * unchanged.
 */
package dev.lanveren.mixin;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesMonster;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Redirects MineColonies' {@code textures/entity/raiders/pirate*.png} skins
 * returned by the archer pirate renderer to the converted copies under
 * {@code textures/entity/pirates/} in this mod's namespace. Other textures are
 * left untouched.
 */
@Mixin(targets = "com.minecolonies.core.client.render.mobs.pirates.RendererArcherPirate", remap = false)
public abstract class RendererArcherPirateLegacySkinMixin {

    /**
     * The hook is injected at RETURN so the renderer's own choice is readable through
     * getReturnValue. It is cancellable because setReturnValue needs that flag.
     */
    @Inject(method = "getTextureLocation(Lcom/minecolonies/api/entity/mobs/AbstractEntityMinecoloniesMonster;)"
            + "Lnet/minecraft/resources/ResourceLocation;",
            at = @At("RETURN"),
            cancellable = true,
            require = 1,
            remap = false)
    private void armedRaiders$convertedPirateTexture(AbstractEntityMinecoloniesMonster entity,
            CallbackInfoReturnable<ResourceLocation> cir) {
        ResourceLocation original = cir.getReturnValue();
        // A null result, or a texture from any namespace other than minecolonies, passes through
        // untouched. The null test also keeps getNamespace from being called on null.
        if (original == null || !"minecolonies".equals(original.getNamespace())) {
            return;
        }
        String path = original.getPath();
        // The prefix has no trailing slash, so any file name starting with pirate matches. A
        // nested path such as raiders/pirate/x.png also passes.
        if (!path.startsWith("textures/entity/raiders/pirate") || !path.endsWith(".png")) {
            return;
        }
        // Only the final path segment is kept. For example, textures/entity/raiders/pirate2.png
        // gives pirate2.png, which becomes
        // minecolonies_armed_raiders:textures/entity/pirates/pirate2.png.
        String name = path.substring(path.lastIndexOf('/') + 1);
        cir.setReturnValue(ResourceLocation.fromNamespaceAndPath(
                "minecolonies_armed_raiders", "textures/entity/pirates/" + name));
    }
}
