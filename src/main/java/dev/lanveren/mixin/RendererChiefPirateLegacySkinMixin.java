/*
 * Post-processes the texture chosen by the chief pirate renderer. A minecolonies location whose
 * path starts with textures/entity/raiders/pirate and ends in .png is replaced by a file of the
 * same name under textures/entity/pirates in this mod's namespace. Every other result is passed
 * through as the renderer returned it.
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
 * returned by the chief pirate renderer to the converted copies under
 * {@code textures/entity/pirates/} in this mod's namespace. Other textures are
 * left untouched.
 */
@Mixin(targets = "com.minecolonies.core.client.render.mobs.pirates.RendererChiefPirate", remap = false)
public abstract class RendererChiefPirateLegacySkinMixin {

    /**
     * Injecting at RETURN, not HEAD, lets the chief renderer's own selection logic run first. This
     * hook only rewrites its output.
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
        // This returns early without changing anything when the result is null or from another
        // namespace, so non-MineColonies textures are never redirected.
        if (original == null || !"minecolonies".equals(original.getNamespace())) {
            return;
        }
        String path = original.getPath();
        // Both checks must pass. A path with the right folder but a different extension is left as
        // is.
        if (!path.startsWith("textures/entity/raiders/pirate") || !path.endsWith(".png")) {
            return;
        }
        // lastIndexOf('/') + 1 points just past the last slash. So
        // textures/entity/raiders/pirate.png yields pirate.png, and the new location is
        // textures/entity/pirates/pirate.png in this mod's namespace.
        String name = path.substring(path.lastIndexOf('/') + 1);
        cir.setReturnValue(ResourceLocation.fromNamespaceAndPath(
                "minecolonies_armed_raiders", "textures/entity/pirates/" + name));
    }
}
