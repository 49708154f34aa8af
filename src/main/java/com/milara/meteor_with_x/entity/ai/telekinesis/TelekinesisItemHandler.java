/*
 * Turns loose dropped items near the boss into TelekinesisItemEntity wrappers and keeps track of
 * them. pickupNearbyItems spawns one wrapper for each eligible ItemEntity in a 12-block box, adds
 * it to managedItems, and files it into at most one of the sword, TNT or block lists by its stack
 * type. The category lists hold the same wrapper objects as managedItems, so a removal has to
 * reach every list. updateFloatingItems prunes dead wrappers from all four lists, while releaseAll
 * and vanishAllItems empty all four. The getters return the live lists, not copies.
 */
package com.milara.meteor_with_x.entity.ai.telekinesis;

import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.TelekinesisItemEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class TelekinesisItemHandler {

    private final ElementalCreeperKingEntity creeper;
    /**
     * Wrappers are only ever added here by pickupNearbyItems, and its cap check keeps this list at
     * no more than maxFloatingItems entries.
     */
    private final List<TelekinesisItemEntity> managedItems = new ArrayList<>();

    /**
     * Attack categories. A wrapper whose stack is not a sword, TNT or a block item sits only in
     * managedItems.
     */
    private final List<TelekinesisItemEntity> swordItems = new ArrayList<>();
    private final List<TelekinesisItemEntity> tntItems = new ArrayList<>();
    private final List<TelekinesisItemEntity> blockItems = new ArrayList<>();

    /**
     * The cap is checked before each pickup, so one scan adds at most 10 minus the current count;
     * with 7 held, at most 3 more are taken.
     */
    private int maxFloatingItems = 10;
    /**
     * Kept here so that wrappers created later in pickupNearbyItems start in the current shield
     * mode.
     */
    private boolean shieldMode = false;

    public TelekinesisItemHandler(ElementalCreeperKingEntity creeper) {
        this.creeper = creeper;
    }

    /**
     * Stores the flag for future pickups and pushes it to every wrapper in the list, including
     * removed ones that are still waiting for the next prune.
     */
    public void setShieldMode(boolean shieldMode) {
        this.shieldMode = shieldMode;
        for (TelekinesisItemEntity item : managedItems) {
            item.setShieldMode(shieldMode);
        }
    }
    /**
     * Puts a returning sword back into swordItems. A null, removed or non-sword wrapper is
     * ignored, and the contains check keeps a wrapper from being listed twice. managedItems is not
     * changed.
     */
    public void reclassifySword(TelekinesisItemEntity sword) {
        if (sword != null && !sword.isRemoved() && sword.isSword()) {
            if (!swordItems.contains(sword)) {
                swordItems.add(sword);
                MeteorMod.LOGGER.debug("⚔️ [元素魔王] 剑已返回，重新加入 swordItems，当前剑数: {}", swordItems.size());
            }
        }
    }
    /**
     * Tests for a sword first, then TNT, then any block item, so a wrapper lands in at most one
     * list. TNT must come before the BlockItem test because the TNT item is itself a BlockItem.
     * There is no duplicate check, so a second call on the same wrapper adds it again.
     */
    public void classifyItem(TelekinesisItemEntity managedItem) {
        ItemStack stack = managedItem.getItemStack();
        if (stack.getItem() instanceof SwordItem) {
            swordItems.add(managedItem);
        } else if (stack.is(Items.TNT)) {
            tntItems.add(managedItem);
        } else if (stack.getItem() instanceof BlockItem) {
            blockItems.add(managedItem);
        }
    }
    public void pickupNearbyItems() {
        Level level = creeper.level();
        // The box is the boss's one-block cell grown by 12 on every side, which makes a 25-block
        // cube centred on it.
        double range = 12.0;
        // The filter skips removed entities, entities this handler already wraps, forbidden
        // stacks, and drops flagged ThrownByCreeper; getBoolean reads a missing flag as false.
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class,
                new AABB(creeper.blockPosition()).inflate(range),
                candidate -> !candidate.isRemoved() &&
                        !isItemAlreadyManaged(candidate) &&
                        !isItemForbidden(candidate) &&
                        !candidate.getPersistentData().getBoolean("ThrownByCreeper")
        );
        int index = 0;
        for (ItemEntity item : items) {
            if (managedItems.size() >= maxFloatingItems) break;
            // index counts only the wrappers created in this call, starting at 0.
            TelekinesisItemEntity managedItem = new TelekinesisItemEntity(level, creeper, item, index);
            managedItem.setShieldMode(shieldMode);

            level.addFreshEntity(managedItem);
            managedItems.add(managedItem);
            classifyItem(managedItem);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT,
                        item.getX(), item.getY() + 0.5, item.getZ(),
                        10, 0.3, 0.3, 0.3, 0.1);
            }
            index++;
        }
    }

    /**
     * Enchanted golden apples and any stack carrying enchantments are never picked up.
     */
    private boolean isItemForbidden(ItemEntity item) {
        ItemStack stack = item.getItem();
        if (stack.is(Items.ENCHANTED_GOLDEN_APPLE)) return true;
        if (!stack.getEnchantments().isEmpty()) return true;
        return false;
    }

    /**
     * Iterates over a copy, then clears swordItems and removes the same wrappers from
     * managedItems, so neither list keeps a discarded sword.
     */
    public void vanishAllSwords() {
        List<TelekinesisItemEntity> swords = new ArrayList<>(swordItems);
        for (TelekinesisItemEntity sword : swords) {
            if (!sword.isRemoved()) {
                sword.discard();
            }
        }
        swordItems.clear();
        managedItems.removeAll(swords);
        MeteorMod.LOGGER.debug("⚔️ [元素魔王] 所有剑已消失（不掉落）");
    }

    /**
     * Compares each wrapper's source entity by identity. The cost is linear in the held count,
     * which the pickup cap limits to 10.
     */
    private boolean isItemAlreadyManaged(ItemEntity item) {
        for (TelekinesisItemEntity managed : managedItems) {
            if (managed.getSourceItem() == item) {
                return true;
            }
        }
        return false;
    }
    /**
     * Drops removed or dead wrappers from all four lists. The tickCount argument is not read.
     */
    public void updateFloatingItems(int tickCount) {
        managedItems.removeIf(item -> item.isRemoved() || !item.isAlive());
        swordItems.removeIf(item -> item.isRemoved() || !item.isAlive());
        tntItems.removeIf(item -> item.isRemoved() || !item.isAlive());
        blockItems.removeIf(item -> item.isRemoved() || !item.isAlive());
    }
    /**
     * Calls releaseItem on every wrapper that is not removed, then empties all four lists either
     * way.
     */
    public void releaseAll() {
        for (TelekinesisItemEntity item : managedItems) {
            if (!item.isRemoved()) {
                item.releaseItem();
            }
        }
        managedItems.clear();
        swordItems.clear();
        tntItems.clear();
        blockItems.clear();
    }
    /**
     * Same shape as releaseAll, but it discards the wrappers instead of releasing them.
     */
    public void vanishAllItems() {
        List<TelekinesisItemEntity> items = new ArrayList<>(managedItems);
        for (TelekinesisItemEntity item : items) {
            if (!item.isRemoved()) {
                item.discard();
            }
        }
        managedItems.clear();
        swordItems.clear();
        tntItems.clear();
        blockItems.clear();
        MeteorMod.LOGGER.debug("⚔️ [元素魔王] 所有物品已消失");
    }

    /**
     * The live list is returned. The shield handler iterates it directly, so a structural change
     * during that loop throws ConcurrentModificationException.
     */
    public List<TelekinesisItemEntity> getManagedItems() {
        return managedItems;
    }
    /**
     * Builds a new list of source entities, skipping removed wrappers and wrappers that have no
     * source.
     */
    public List<ItemEntity> getFloatingItemEntities() {
        List<ItemEntity> result = new ArrayList<>();
        for (TelekinesisItemEntity item : managedItems) {
            if (!item.isRemoved() && item.getSourceItem() != null) {
                result.add(item.getSourceItem());
            }
        }
        return result;
    }



    public List<TelekinesisItemEntity> getSwordItems() {
        return swordItems;
    }

    public List<TelekinesisItemEntity> getTntItems() {
        return tntItems;
    }

    public List<TelekinesisItemEntity> getBlockItems() {
        return blockItems;
    }
    public int getFloatingItemCount() {
        return managedItems.size();
    }
    public boolean hasFloatingItems() {
        return !managedItems.isEmpty();
    }

    public boolean hasSwords() {
        return !swordItems.isEmpty();
    }

    public boolean hasTNT() {
        return !tntItems.isEmpty();
    }

    public boolean hasBlocks() {
        return !blockItems.isEmpty();
    }
    /**
     * Returns null when nothing is held; otherwise it returns the source of the oldest held
     * wrapper, and that source can itself be null.
     */
    public ItemEntity getFirstItem() {
        if (managedItems.isEmpty()) return null;
        return managedItems.get(0).getSourceItem();
    }
}
