// Stand-in for Minecraft's SoundEvents: registers sounds in the sound registry.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent ARROW_SHOOT = register("minecraft:entity.arrow.shoot");
    public static final SoundEvent SKELETON_SHOOT = register("minecraft:entity.skeleton.shoot");

    public static SoundEvent register(String id) {
        ResourceLocation location = ResourceLocation.parse(id);
        return BuiltInRegistries.SOUND_EVENT.register(location, new SoundEvent(location));
    }
}
