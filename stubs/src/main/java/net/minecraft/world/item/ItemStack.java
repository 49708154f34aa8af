// Stand-in for the host's net.minecraft.world.item.ItemStack: an item, a count and its enchantments.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private final ItemEnchantments enchantments = new ItemEnchantments();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int n) {
        if (this != EMPTY) count = n;
    }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { setCount(count - n); }

    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, n);
        c.enchantments.copyFrom(enchantments);
        return c;
    }

    public ItemEnchantments getEnchantments() { return enchantments; }

    public boolean isEnchanted() { return !enchantments.isEmpty(); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        if (this != EMPTY) enchantments.set(enchantment, level);
    }

    public Component getHoverName() { return getItem().getName(this); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.enchantments.equals(b.enchantments);
    }

    /** Writes id, count and enchantments into the given tag (a CompoundTag) and returns it. */
    public Tag save(HolderLookup.Provider registries, Tag into) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = (CompoundTag) into;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        if (!enchantments.isEmpty()) tag.put("enchantments", enchantments.save());
        return tag;
    }

    public Tag save(HolderLookup.Provider registries) { return save(registries, new CompoundTag()); }

    /** The stack saved in the tag, or EMPTY when the tag is empty or names an unknown item. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty() || !tag.contains("id")) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null || item == Items.AIR) return EMPTY;
        // Any saved count is accepted here, while Minecraft's codec accepts only counts from 1 to
        // 99 and yields EMPTY for any other count.
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        stack.enchantments.load(tag.getCompound("enchantments"), registries.lookupOrThrow(Registries.ENCHANTMENT));
        return stack;
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
