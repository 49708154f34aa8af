// Stand-in for the host's net.minecraft.core.RegistryAccess: the registries a level sees (the built-in ones).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {};

    @SuppressWarnings({"unchecked", "rawtypes"})
    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Every key resolves to the static registries, including data-driven ones such as
        // enchantments, which the game holds per world.
        return (Registry<T>) BuiltInRegistries.byKey((ResourceKey) key);
    }

    @Override
    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return registryOrThrow(key); }

    default <T> Holder.Reference<T> holderOrThrow(ResourceKey<T> key) {
        ResourceKey<Registry<T>> reg = ResourceKey.createRegistryKey(key.registry());
        return this.<T>registryOrThrow(reg).getHolderOrThrow(key);
    }
}
