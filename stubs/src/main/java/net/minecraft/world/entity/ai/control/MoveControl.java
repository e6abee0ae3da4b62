// Stand-in for Minecraft's MoveControl: keeps the wanted position and speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private Vec3 wanted;
    private double speed;

    /**
     * Only stored; Minecraft's MoveControl moves the mob toward it on tick.
     */
    public void setWantedPosition(double x, double y, double z, double speed) { wanted = new Vec3(x, y, z); this.speed = speed; }

    public Vec3 getWantedPosition() { return wanted; }
    public double getSpeedModifier() { return speed; }
}
