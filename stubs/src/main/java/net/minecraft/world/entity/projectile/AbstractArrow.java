// Stand-in for Minecraft's arrow entity, with its owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Abstract in Minecraft, where EntityType.ARROW makes Arrow.
 */
public class AbstractArrow extends Entity {
    private Entity owner;

    public AbstractArrow(EntityType<AbstractArrow> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }
}
