/*
 * Broadcasts a one-time sniper warning for each raid, identified by dimension, colony ID and raid
 * event ID. The first call for a key sends the message to players within 256 blocks and logs it,
 * and later calls for the same key do nothing.
 */
package dev.lanveren;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesRaider;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

public final class RaidSniperAlerts {
    private static final Set<String> ANNOUNCED = ConcurrentHashMap.newKeySet();

    private RaidSniperAlerts() {}

    public static void onSniperEquipped(Mob raider, ServerLevel level) {
        if (!(raider instanceof AbstractEntityMinecoloniesRaider minecoloniesRaider)) return;
        int eventId = minecoloniesRaider.getEventID();
        // Raiders without a positive event ID or without a colony cannot form a key and are
        // ignored.
        if (eventId <= 0 || minecoloniesRaider.getColony() == null) return;

        String key = level.dimension().location() + ":" + minecoloniesRaider.getColony().getID() + ":" + eventId;
        // Set.add returns false for a key already present, so each raid is announced only once.
        if (!ANNOUNCED.add(key)) return;

        Component message = Component.literal("A sniper has been spotted among the raiders! Take cover!");
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(raider) <= 256.0D * 256.0D) {
                player.sendSystemMessage(message);
            }
        }
        TaCZArmedRaiders.LOGGER.info("MineColonies raid {}: sniper spotted", key);
    }
}
