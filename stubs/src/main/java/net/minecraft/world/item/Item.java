// Stand-in for the host's net.minecraft.world.item.Item: an item kind.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The block item of each block (filled by BlockItem). */
    public static final Map<Block, Item> BY_BLOCK = new ConcurrentHashMap<>();
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item asItem() { return this; }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    /**
     * Only the stack size can be set here; the game's Properties also sets durability, rarity and
     * more.
     */
    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int n) {
            maxStackSize = n;
            return this;
        }

    }
}
