// Stand-in for MineColonies' raider base class: the raid event id and the colony raided.
package com.minecolonies.api.entity.mobs;

import com.minecolonies.api.colony.IColony;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractEntityMinecoloniesRaider extends AbstractEntityMinecoloniesMonster {
    private int eventId;
    private IColony colony;

    public AbstractEntityMinecoloniesRaider(EntityType<? extends AbstractEntityMinecoloniesRaider> type, Level level) { super(type, level); }

    public int getEventID() { return eventId; }
    public void setEventID(int eventId) { this.eventId = eventId; }
    public IColony getColony() { return colony; }
    public void setColony(IColony colony) { this.colony = colony; }
}
