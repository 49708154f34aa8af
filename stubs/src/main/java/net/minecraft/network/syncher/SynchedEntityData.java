// Stand-in for the host's net.minecraft.network.syncher.SynchedEntityData: an entity's synced values by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Object holder;
    private final Object[] values;
    private boolean dirty;

    private SynchedEntityData(Object holder, Object[] values) {
        this.holder = holder;
        this.values = values;
    }

    /** Ids continue from the last id any superclass defined, as in the game. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_IDS.containsKey(clazz)) {
            id = LAST_IDS.get(clazz) + 1;
        } else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_IDS.containsKey(c)) {
                    last = LAST_IDS.get(c);
                    break;
                }
            }
            id = last + 1;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_IDS.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        if (id >= values.length || values[id] == null) throw new IllegalArgumentException("Data value id not defined: " + id + " on " + holder);
        return (T) values[id];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor);
        // Unlike the game, a change calls no update hook on the entity, and the single dirty flag
        // is never cleared, while the game clears its dirty flags when it packs the changed
        // values.
        if (!java.util.Objects.equals(values[accessor.id()], value)) dirty = true;
        values[accessor.id()] = accessor.serializer().copy(value);
    }

    public boolean isDirty() { return dirty; }

    public static class Builder {
        private final Object holder;
        private final Object[] values = new Object[255];
        private int size;

        public Builder(Object holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (values[id] != null) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            values[id] = accessor.serializer().copy(value);
            size = Math.max(size, id + 1);
            return this;
        }

        public SynchedEntityData build() {
            for (int i = 0; i < size; i++) {
                if (values[i] == null) throw new IllegalStateException("Entity " + holder.getClass() + " has not defined synched data value " + i);
            }
            return new SynchedEntityData(holder, java.util.Arrays.copyOf(values, size));
        }
    }
}
