// Stand-in for Minecraft's EntityType: a registered id, a size and a factory.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final EntityType<ServerPlayer> PLAYER = register("minecraft:player", ServerPlayer::new);
    public static final EntityType<AbstractArrow> ARROW = register("minecraft:arrow", AbstractArrow::new);
    public static final EntityType<ItemEntity> ITEM = register("minecraft:item", ItemEntity::new);

    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) { this.factory = factory; }

    /** Registers a type of humanoid size under the id; the host does this for each mod's entities. */
    public static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>(factory));
    }

    public T create(Level level) { return factory.create(this, level); }
    /**
     * Every type is 0.6 wide and 1.8 tall here, arrows and items included. Minecraft gives each
     * type its own size, for example 0.5 by 0.5 for arrows.
     */
    public float getWidth() { return 0.6F; }
    public float getHeight() { return 1.8F; }
}
