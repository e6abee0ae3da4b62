// Stand-in for Minecraft's registries: ids mapped to values both ways.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        // A repeated id overwrites the old entry in this stub, while Minecraft's registries reject
        // it.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public synchronized T get(ResourceLocation id) { return byId.get(id); }
    public synchronized ResourceLocation getKey(T value) { return byValue.get(value); }
    public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
}
