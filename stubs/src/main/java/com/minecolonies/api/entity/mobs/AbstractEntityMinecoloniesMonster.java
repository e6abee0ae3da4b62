// Stand-in for MineColonies' monster base class.
package com.minecolonies.api.entity.mobs;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Concrete and bare here; MineColonies' class is abstract and carries its own AI.
 */
public class AbstractEntityMinecoloniesMonster extends Mob {
    public AbstractEntityMinecoloniesMonster(EntityType<? extends AbstractEntityMinecoloniesMonster> type, Level level) { super(type, level); }
}
