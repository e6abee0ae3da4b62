// Stand-in for Minecraft's server chunk cache: the set of loaded chunks, which the host sets.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

public class ServerChunkCache {
    private final Set<Long> loaded = new HashSet<>();

    /**
     * True only for chunks the host has marked with setLoaded; in Minecraft, hasChunk reports
     * chunks that are actually loaded.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return loaded.contains(key(chunkX, chunkZ)); }

    public void setLoaded(int chunkX, int chunkZ, boolean isLoaded) {
        if (isLoaded) loaded.add(key(chunkX, chunkZ)); else loaded.remove(key(chunkX, chunkZ));
    }

    private static long key(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }
}
