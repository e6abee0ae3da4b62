/*
 * Gives other mixins write access to the model field that every LivingEntityRenderer holds, by
 * casting a renderer to this interface.
 */
package dev.lanveren.mixin;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Setter for the renderer's {@code model} field. */
@Mixin(LivingEntityRenderer.class)
public interface RaiderRendererModelAccessor {

    /**
     * Mixin generates the body. The name must match the field name in the target class.
     */
    @Accessor("model")
    void armedRaiders$setModel(EntityModel<?> model);
}
