// Stand-in for the host's net.minecraft.world.entity.monster.Creeper: swells near its target and explodes.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.*;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private static final EntityDataAccessor<Integer> DATA_SWELL_DIR = SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_IS_POWERED = SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_IGNITED = SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.BOOLEAN);
    private int swell;
    private int maxSwell = 30;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SWELL_DIR, -1);
        builder.define(DATA_IS_POWERED, false);
        builder.define(DATA_IS_IGNITED, false);
    }

    @Override
    protected void registerGoals() {
        // Unlike Minecraft's Creeper, no goal makes this one flee cats or ocelots.
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(2, new SwellGoal(this));
        goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0, false));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
    }

    @Override
    public void setTarget(LivingEntity target) { super.setTarget(target); }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return super.mobInteract(player, hand); }

    /** Swelling: +1 per tick while ignited or the swell goal says so, -1 otherwise; explodes at the full fuse. */
    @Override
    public void tick() {
        if (isAlive()) {
            if (isIgnited()) setSwellDir(1);
            int dir = getSwellDir();
            if (dir > 0 && swell == 0) playSound(SoundEvents.CREEPER_PRIMED, 1.0F, 0.5F);
            swell = Math.max(0, swell + dir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
            }
        }
        super.tick();
    }

    /**
     * Unlike Minecraft's Creeper, the explosion leaves none of the creeper's active potion effects
     * behind as a lingering cloud.
     */
    private void explodeCreeper() {
        if (!level().isClientSide()) {
            dead = true;
            level().explode(this, getX(), getY(), getZ(), explosionRadius * (isPowered() ? 2.0F : 1.0F), Level.ExplosionInteraction.MOB);
            discard();
        }
    }

    public int getSwell() { return swell; }

    public int getSwellDir() { return entityData.get(DATA_SWELL_DIR); }

    public void setSwellDir(int dir) { entityData.set(DATA_SWELL_DIR, dir); }

    public boolean isPowered() { return entityData.get(DATA_IS_POWERED); }

    public boolean isIgnited() { return entityData.get(DATA_IS_IGNITED); }

    public void ignite() { entityData.set(DATA_IS_IGNITED, true); }

    @Override
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        super.thunderHit(level, bolt);
        entityData.set(DATA_IS_POWERED, true);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (isPowered()) tag.putBoolean("powered", true);
        // Fuse and ExplosionRadius are written as ints here, while Minecraft writes them as a
        // short and a byte.
        tag.putInt("Fuse", maxSwell);
        tag.putInt("ExplosionRadius", explosionRadius);
        tag.putBoolean("ignited", isIgnited());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        entityData.set(DATA_IS_POWERED, tag.getBoolean("powered"));
        if (tag.contains("Fuse")) maxSwell = tag.getInt("Fuse");
        if (tag.contains("ExplosionRadius")) explosionRadius = tag.getInt("ExplosionRadius");
        if (tag.getBoolean("ignited")) ignite();
    }
}
