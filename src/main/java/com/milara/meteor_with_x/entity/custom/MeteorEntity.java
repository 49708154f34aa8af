/*
 * Defines a GeckoLib-animated entity that is moved each tick by its stored motion. On the server,
 * once it overlaps a block that is not air, it hands its block position and size to
 * MeteorCoreGenerator and is removed. The size is its only own state. The spawning constructor
 * sets it, and it round-trips through the entity's save tag. It is not registered as synced data,
 * since only the server-side branch of tick reads it.
 */
package com.milara.meteor_with_x.entity.custom;

import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.world.MeteorCoreGenerator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A falling meteor. It moves by its motion every tick; on the server, the first block that is not
 * air it reaches gets a meteor core built there, and the meteor disappears.
 */
public class MeteorEntity extends Entity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * 1 to 3, passed on to the core generator.
     */
    private int size = 1;

    public MeteorEntity(EntityType<? extends MeteorEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public MeteorEntity(Level level, double x, double y, double z, Vec3 motion, int size) {
        // Reads the METEOR type through its holder, so the entity type must already be registered
        // when this constructor runs.
        this(ModEntities.METEOR.get(), level);
        this.setPos(x, y, z);
        this.setDeltaMovement(motion);
        this.size = size;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 motion = this.getDeltaMovement();
        // The position is set directly rather than through move(), so no collision is resolved and
        // the meteor can enter the solid block that ends its flight.
        this.setPos(this.getX() + motion.x, this.getY() + motion.y, this.getZ() + motion.z);

        // The isRemoved check keeps a meteor discarded earlier this tick from building a second
        // core. Clients skip this whole branch and only move the meteor.
        if (this.level() instanceof ServerLevel serverLevel && !this.isRemoved()
                && !serverLevel.getBlockState(this.blockPosition()).isAir()) {
            MeteorCoreGenerator.generateCore(serverLevel, this.blockPosition(), this.size);
            this.discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.size = tag.getInt("Size");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Size", this.size);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
