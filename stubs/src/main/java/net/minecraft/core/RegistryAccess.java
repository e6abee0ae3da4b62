// Stand-in for Minecraft's RegistryAccess: handed to TaCZ attachment calls.
package net.minecraft.core;

public final class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();
}
