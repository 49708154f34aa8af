// Stand-in for the host's net.minecraft.world.entity.item.PrimedTnt: lit TNT that explodes when its fuse runs out.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private static final EntityDataAccessor<Integer> DATA_FUSE_ID = SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.INT);
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        double angle = level.random.nextDouble() * Math.PI * 2;
        setDeltaMovement(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        this.owner = owner;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_FUSE_ID, 80); }

    public int getFuse() { return entityData.get(DATA_FUSE_ID); }

    public void setFuse(int fuse) { entityData.set(DATA_FUSE_ID, fuse); }

    public LivingEntity getOwner() { return owner; }

    /** Falls and burns down; at zero it is removed and explodes with radius 4. */
    @Override
    public void tick() {
        super.tick();
        int fuse = getFuse() - 1;
        setFuse(fuse);
        if (fuse <= 0) {
            discard();
            if (!level().isClientSide()) level().explode(this, getX(), getY() + getBbHeight() / 16.0, getZ(), 4.0F, Level.ExplosionInteraction.TNT);
        }
    }

    /**
     * The fuse is saved as an int here, while Minecraft's PrimedTnt saves it as a short.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("fuse", getFuse()); }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { setFuse(tag.getInt("fuse")); }
}
