// Stand-in for the host's net.minecraft.world.entity.TamableAnimal: an animal with an owner that can be told to sit.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    private UUID ownerUUID;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() { return tame; }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
        if (applyTamingSideEffects) applyTamingSideEffects();
    }

    protected void applyTamingSideEffects() {
    }

    public UUID getOwnerUUID() { return ownerUUID; }

    public void setOwnerUUID(UUID uuid) { ownerUUID = uuid; }

    public LivingEntity getOwner() { return ownerUUID == null ? null : level().getPlayerByUUID(ownerUUID); }

    public boolean isOwnedBy(LivingEntity e) { return e != null && e.getUUID().equals(ownerUUID); }

    /**
     * This stub triggers no taming advancement, whereas Minecraft triggers one when a server
     * player tames the animal.
     */
    public void tame(Player player) {
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }

    public boolean isOrderedToSit() { return orderedToSit; }

    public void setOrderedToSit(boolean v) { orderedToSit = v; }

    public boolean isInSittingPose() { return inSittingPose; }

    public void setInSittingPose(boolean v) { inSittingPose = v; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("Sitting", orderedToSit);
    }

    /** As in the game, a saved owner means tame and no owner means untamed. */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) {
            setOwnerUUID(tag.getUUID("Owner"));
            setTame(true, false);
        } else {
            setOwnerUUID(null);
            setTame(false, true);
        }
        orderedToSit = tag.getBoolean("Sitting");
        inSittingPose = orderedToSit;
    }
}
