// Stand-in for Minecraft's LivingEntityRenderer: holds the model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> {
    protected M model;

    protected LivingEntityRenderer(M model) { this.model = model; }

    public M getModel() { return model; }
}
