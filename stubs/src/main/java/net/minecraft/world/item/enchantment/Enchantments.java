// Stand-in for the host's net.minecraft.world.item.enchantment.Enchantments: keys of vanilla enchantments (registered here).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", 3);

    /**
     * The game only makes keys here and loads enchantments from data, but this stub also registers
     * each one.
     */
    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        BuiltInRegistries.byKey(Registries.ENCHANTMENT).register(id, new Enchantment(Component.translatable("enchantment.minecraft." + name), maxLevel));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
