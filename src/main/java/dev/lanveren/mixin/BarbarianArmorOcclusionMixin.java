/*
 * Hides the skin parts of a MineColonies barbarian model that worn armour covers, for the length
 * of one render call. The HEAD hook saves the seven part visibility flags into per-renderer
 * fields, hides the parts under each worn ArmorItem and sets a flag. The RETURN hook restores the
 * parts from the saved values only when that flag is set. Both hooks share these fields, so they
 * rely on each render call finishing before the next one starts.
 */
package dev.lanveren.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the skin parts covered by worn armour while a Barbarian renders and
 * restores their previous visibility afterwards.
 */
@Mixin(
    targets = "com.minecolonies.core.client.render.mobs.barbarians.AbstractRendererBarbarian",
    remap = false
)
public abstract class BarbarianArmorOcclusionMixin {
    /**
     * True only between a HEAD hook that hid parts and its matching RETURN hook; tells the restore
     * step that the saved values belong to this call.
     */
    @Unique private boolean armedRaiders$wasHidden;
    /**
     * Visibility of each model part before hiding, one field per part, written back at RETURN.
     */
    @Unique private boolean armedRaiders$head;
    @Unique private boolean armedRaiders$hat;
    @Unique private boolean armedRaiders$body;
    @Unique private boolean armedRaiders$leftArm;
    @Unique private boolean armedRaiders$rightArm;
    @Unique private boolean armedRaiders$leftLeg;
    @Unique private boolean armedRaiders$rightLeg;

    @Inject(method = "render(Lcom/minecolonies/api/entity/mobs/AbstractEntityMinecoloniesMonster;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD"), remap = false, require = 1)
    private void armedRaiders$hideCoveredSkin(@Coerce Object entity, float yaw,
                                         float partialTick, PoseStack poseStack,
                                         MultiBufferSource buffers, int light,
                                         CallbackInfo ci) {
        // Cleared first so that any early return below leaves the restore hook with nothing to do.
        armedRaiders$wasHidden = false;
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        // At runtime this is the target renderer, so the cast through Object reaches its current
        // model.
        Object model = ((LivingEntityRenderer<?, ?>) (Object) this).getModel();
        if (!(model instanceof HumanoidModel<?> humanoid)) {
            return;
        }
        // Only ArmorItem counts: a non-armour item in the head slot hides nothing, and the feet
        // slot is not checked.
        boolean helmet = living.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof ArmorItem;
        boolean chest = living.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof ArmorItem;
        boolean legs = living.getItemBySlot(EquipmentSlot.LEGS).getItem() instanceof ArmorItem;
        // With no armour the model is left untouched and nothing is saved.
        if (!helmet && !chest && !legs) {
            return;
        }
        armedRaiders$head = humanoid.head.visible;
        armedRaiders$hat = humanoid.hat.visible;
        armedRaiders$body = humanoid.body.visible;
        armedRaiders$leftArm = humanoid.leftArm.visible;
        armedRaiders$rightArm = humanoid.rightArm.visible;
        armedRaiders$leftLeg = humanoid.leftLeg.visible;
        armedRaiders$rightLeg = humanoid.rightLeg.visible;
        armedRaiders$wasHidden = true;
        // Example: a raider wearing only a chestplate hides its body and both arms, while head,
        // hat and legs stay as they were.
        if (helmet) {
            humanoid.head.visible = false;
            humanoid.hat.visible = false;
        }
        if (chest) {
            humanoid.body.visible = false;
            humanoid.leftArm.visible = false;
            humanoid.rightArm.visible = false;
        }
        if (legs) {
            humanoid.leftLeg.visible = false;
            humanoid.rightLeg.visible = false;
        }
    }

    @Inject(method = "render(Lcom/minecolonies/api/entity/mobs/AbstractEntityMinecoloniesMonster;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("RETURN"), remap = false, require = 1)
    private void armedRaiders$restoreCoveredSkin(@Coerce Object entity, float yaw,
                                            float partialTick, PoseStack poseStack,
                                            MultiBufferSource buffers, int light,
                                            CallbackInfo ci) {
        // Skips entities the HEAD hook left alone, such as unarmoured ones or those with
        // non-humanoid models.
        if (!armedRaiders$wasHidden) {
            return;
        }
        Object model = ((LivingEntityRenderer<?, ?>) (Object) this).getModel();
        if (model instanceof HumanoidModel<?> humanoid) {
            humanoid.head.visible = armedRaiders$head;
            humanoid.hat.visible = armedRaiders$hat;
            humanoid.body.visible = armedRaiders$body;
            humanoid.leftArm.visible = armedRaiders$leftArm;
            humanoid.rightArm.visible = armedRaiders$rightArm;
            humanoid.leftLeg.visible = armedRaiders$leftLeg;
            humanoid.rightLeg.visible = armedRaiders$rightLeg;
        }
        armedRaiders$wasHidden = false;
    }
}
