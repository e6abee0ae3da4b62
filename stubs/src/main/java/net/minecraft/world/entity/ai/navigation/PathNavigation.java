// Stand-in for Minecraft's PathNavigation: keeps where and how fast it was asked to go.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 destination;
    private Entity targetEntity;
    private double speed;

    /**
     * Always returns true without building a path; Minecraft's navigation returns false when it
     * finds no path.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        destination = new Vec3(x, y, z); targetEntity = null; this.speed = speed; return true;
    }
    public boolean moveTo(Entity entity, double speed) {
        destination = entity.position(); targetEntity = entity; this.speed = speed; return true;
    }
    public void stop() { destination = null; targetEntity = null; speed = 0.0; }

    public Vec3 getDestination() { return destination; }
    public Entity getTargetEntity() { return targetEntity; }
    public double getSpeed() { return speed; }
}
