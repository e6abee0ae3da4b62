// Stand-in for Minecraft's LookControl: keeps what it was asked to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    private Entity lookAt;

    /**
     * The speeds are ignored and the head never turns, unlike Minecraft's LookControl.
     */
    public void setLookAt(Entity entity, float yawSpeed, float pitchSpeed) { lookAt = entity; }

    public Entity getLookAt() { return lookAt; }
}
