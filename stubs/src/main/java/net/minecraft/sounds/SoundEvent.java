// Stand-in for Minecraft's SoundEvent; created through SoundEvents.register.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;

    SoundEvent(ResourceLocation location) { this.location = location; }
}
