// Stand-in for the host's net.minecraft.world.item.Items: the vanilla items the host offers.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TNT = block(Blocks.TNT);
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item COD = register("cod", new Item(new Item.Properties()));
    public static final Item SALMON = register("salmon", new Item(new Item.Properties()));
    /**
     * These are plain items here, while in Minecraft cod, salmon and the enchanted golden apple
     * can be eaten.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(5.0F, new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(6.0F, new Item.Properties()));

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) { return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item); }
}
