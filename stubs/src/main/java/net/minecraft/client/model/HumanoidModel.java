// Stand-in for Minecraft's HumanoidModel: the parts the armour mixins show and hide.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head = new ModelPart();
    public final ModelPart hat = new ModelPart();
    public final ModelPart body = new ModelPart();
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();
    public final ModelPart rightLeg = new ModelPart();
    public final ModelPart leftLeg = new ModelPart();

    /**
     * This stub ignores root, while Minecraft's HumanoidModel takes its parts from the children of
     * root.
     */
    public HumanoidModel(ModelPart root) {}
}
