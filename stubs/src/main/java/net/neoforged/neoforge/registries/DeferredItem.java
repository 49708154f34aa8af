// Stand-in for the host's net.neoforged.neoforge.registries.DeferredItem: a DeferredHolder for an item.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
    protected DeferredItem(ResourceKey<? extends Registry<Item>> registryKey, ResourceLocation id) {
        super(registryKey, id);
    }
}
