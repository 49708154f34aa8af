// Stand-in for the host's net.minecraft.world.entity.player.Inventory: 36 slots (0-8 the hotbar) and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;
    public final Player player;
    private final ItemStack[] items = new ItemStack[SIZE];
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /**
     * This counts only the 36 main slots, while Minecraft's Inventory also counts four armor slots
     * and the offhand, 41 in all.
     */
    public int getContainerSize() { return SIZE; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.EMPTY : stack; }

    public ItemStack getSelected() { return items[selected]; }

    /** Merges into matching stacks, then empty slots; the given stack shrinks by what fit. True when all of it fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Stacks are merged in slot order only, while Minecraft first tries the selected slot and
        // then the offhand.
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            ItemStack s = items[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
            }
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.is(item)) n += s.getCount();
        return n;
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        offhand = ItemStack.EMPTY;
    }
}
