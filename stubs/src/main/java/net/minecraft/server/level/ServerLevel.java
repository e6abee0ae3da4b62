// Stand-in for Minecraft's ServerLevel: adds entities (posting EntityJoinLevelEvent), removes dead
// ones and ticks the rest, posting EntityTickEvent.Post after each entity's own tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(ResourceKey<Level> dimension) { super(dimension, false); }

    public ServerChunkCache getChunkSource() { return chunkSource; }
    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public void tick() {
        gameTime++;
        entities.removeIf(entity -> !entity.isAlive());
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isAlive()) continue;
            // Only the Post event is posted. NeoForge also posts a cancelable EntityTickEvent.Pre
            // before each entity's own tick.
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
