// Stand-in for the host's net.minecraft.world.entity.item.ItemEntity: a dropped item stack.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        setYRot(random.nextFloat() * 360F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_ITEM, ItemStack.EMPTY); }

    public ItemStack getItem() { return entityData.get(DATA_ITEM); }

    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    /** Falls, counts down its pickup delay, and despawns after five minutes (or when empty). */
    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // Every item despawns at 6000 ticks here; the game stops counting at an age of -32768,
        // which marks an unlimited lifetime.
        if (++age >= 6000) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Stored as ints here; the game writes Age and PickupDelay as shorts.
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
        if (!getItem().isEmpty()) tag.put("Item", getItem().save(level().registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
        setItem(ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item")));
        if (getItem().isEmpty()) discard();
    }
}
