// Stand-in for the host's net.minecraft.nbt.CompoundTag: named saved values (kept as plain Java values).
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }

    public Set<String> getAllKeys() { return values.keySet(); }

    public boolean isEmpty() { return values.isEmpty(); }

    public void remove(String key) { values.remove(key); }

    public Tag put(String key, Tag tag) {
        values.put(key, tag);
        return tag;
    }

    public void putBoolean(String key, boolean v) { values.put(key, v); }

    public void putInt(String key, int v) { values.put(key, v); }

    public void putLong(String key, long v) { values.put(key, v); }

    public void putFloat(String key, float v) { values.put(key, v); }

    public void putDouble(String key, double v) { values.put(key, v); }

    public void putString(String key, String v) { values.put(key, v); }

    public void putUUID(String key, UUID v) { values.put(key, v); }

    /**
     * Booleans are kept apart from numbers in this stub, whereas the game stores them as byte
     * tags: there, getInt after putBoolean(true) gives 1 and getBoolean after putInt(1) gives
     * true, but here they give 0 and false.
     */
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }

    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }

    public float getFloat(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0f; }

    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0.0; }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }

    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID u) return u;
        throw new IllegalArgumentException("Expected UUID-Tag under '" + key + "'");
    }

    /** The compound under the key, or a new empty (unattached) one. */
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
