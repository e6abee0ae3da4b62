// Stand-in for MineColonies' citizen base class.
package com.minecolonies.api.entity.citizen;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Concrete and bare here; MineColonies' class is abstract with citizen data and AI.
 */
public class AbstractEntityCitizen extends Mob {
    public AbstractEntityCitizen(EntityType<? extends AbstractEntityCitizen> type, Level level) { super(type, level); }
}
