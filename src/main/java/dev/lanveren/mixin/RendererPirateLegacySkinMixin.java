/*
 * Rewrites the texture returned by the regular pirate renderer once that renderer has finished its
 * lookup. Only MineColonies locations whose path starts with textures/entity/raiders/pirate and
 * ends in .png are changed. Such a location is mapped to the same file name under this mod's
 * textures/entity/pirates folder, and other results are returned unchanged.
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
 * returned by the pirate renderer to the converted copies under
 * {@code textures/entity/pirates/} in this mod's namespace. Other textures are
 * left untouched.
 */
@Mixin(targets = "com.minecolonies.core.client.render.mobs.pirates.RendererPirate", remap = false)
public abstract class RendererPirateLegacySkinMixin {

    /**
     * Placed at RETURN so the original return value exists to inspect. The handler takes over the
     * result only when it calls setReturnValue.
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
        // The early return keeps null results and textures from other namespaces exactly as the
        // renderer produced them.
        if (original == null || !"minecolonies".equals(original.getNamespace())) {
            return;
        }
        String path = original.getPath();
        // If either the folder prefix or the .png suffix does not match, the texture is left
        // alone.
        if (!path.startsWith("textures/entity/raiders/pirate") || !path.endsWith(".png")) {
            return;
        }
        // The file name is everything after the last slash, which drops any folders in between.
        // For example, raiders/pirate1.png becomes pirate1.png, then
        // textures/entity/pirates/pirate1.png.
        String name = path.substring(path.lastIndexOf('/') + 1);
        cir.setReturnValue(ResourceLocation.fromNamespaceAndPath(
                "minecolonies_armed_raiders", "textures/entity/pirates/" + name));
    }
}
