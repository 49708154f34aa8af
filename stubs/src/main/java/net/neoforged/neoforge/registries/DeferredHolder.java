// Stand-in for the host's net.neoforged.neoforge.registries.DeferredHolder: a registry entry looked up by id once bound.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceKey<R> key;
    private volatile T value;

    /**
     * Takes the registry key and the id separately, where NeoForge's constructor takes the entry's
     * single ResourceKey.
     */
    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        T v = value;
        if (v == null) {
            Registry<R> registry = BuiltInRegistries.byKey(registryKey);
            v = registry == null ? null : (T) registry.get(key.location());
            if (v == null) {
                throw new NullPointerException("Trying to access unbound value: " + key);
            }
            value = v;
        }
        return v;
    }

    public boolean isBound() {
        Registry<R> registry = BuiltInRegistries.byKey(registryKey);
        return value != null || (registry != null && registry.containsKey(key.location()));
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
