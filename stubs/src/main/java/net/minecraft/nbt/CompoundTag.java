// Stand-in for Minecraft's CompoundTag: the typed key-value store of an entity's persistent data.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    /**
     * Reads true only after putBoolean; Minecraft stores booleans as bytes, so putInt(key, 1)
     * reads true there too.
     */
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public void remove(String key) { values.remove(key); }
}
