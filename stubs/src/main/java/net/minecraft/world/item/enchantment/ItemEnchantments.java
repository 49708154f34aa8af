// Stand-in for the host's net.minecraft.world.item.enchantment.ItemEnchantments: enchantments and levels of a stack.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * This class is mutable here, while the game's is immutable and changed through a builder.
 */
public class ItemEnchantments {
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();

    public boolean isEmpty() { return levels.isEmpty(); }

    public int getLevel(Holder<Enchantment> e) { return levels.getInt(e); }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return levels.object2IntEntrySet(); }

    /** Sets a level; 0 or less removes the enchantment. */
    public void set(Holder<Enchantment> e, int level) {
        // Levels above 255 are kept as given here, while the game's builder caps them at 255.
        if (level <= 0) levels.removeInt(e);
        else levels.put(e, level);
    }

    public void copyFrom(ItemEnchantments other) {
        levels.clear();
        levels.putAll(other.levels);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Object2IntMap.Entry<Holder<Enchantment>> e : levels.object2IntEntrySet()) {
            e.getKey().unwrapKey().ifPresent(k -> tag.putInt(k.location().toString(), e.getIntValue()));
        }
        return tag;
    }

    public void load(CompoundTag tag, Registry<Enchantment> registry) {
        for (String id : tag.getAllKeys()) registry.getHolder(ResourceLocation.parse(id)).ifPresent(h -> set(h, tag.getInt(id)));
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }

    @Override
    public int hashCode() { return levels.hashCode(); }

    @Override
    public String toString() { return levels.toString(); }
}
