/*
 * An item held in orbit around a living owner, driven on the server and mirrored to clients
 * through synced data. The constructor takes over a dropped item entity, copying its stack and
 * removing it, and places the orbiter on a ring slot chosen by its index. Each server tick first
 * checks the owner, then runs one of three states: orbiting, where the angle advances and the
 * position is recomputed on a circle above the owner; attacking, where it flies at a target until
 * it hits or times out; or returning, where it flies back to the owner and rejoins its slot.
 * startAttack is the only way into the attack state, and losing the owner drops the stack back
 * into the world.
 */
package com.milara.meteor_with_x.entity.custom;

import com.milara.meteor_with_x.entity.ModEntities;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TelekinesisItemEntity extends Entity {
    /**
     * These synced keys let clients read the held stack and the orbit layout. The server writes
     * them, and the client tick copies them into the plain fields below.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(TelekinesisItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<Integer> DATA_INDEX = SynchedEntityData.defineId(TelekinesisItemEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_ANGLE = SynchedEntityData.defineId(TelekinesisItemEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.defineId(TelekinesisItemEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_HEIGHT_OFFSET = SynchedEntityData.defineId(TelekinesisItemEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_IS_ATTACKING = SynchedEntityData.defineId(TelekinesisItemEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * owner is not saved. ownerUUID is the saved link, and it is used to find the owner again
     * whenever this field is null.
     */
    private LivingEntity owner;
    private UUID ownerUUID;
    private int index = 0;
    private float angle = 0;
    private float radius = 2.0f;
    private float heightOffset = 0.5f;
    /**
     * floatOffset is recomputed in every updatePosition call as a sine bob of plus or minus
     * floatAmplitude. With the defaults of 0.1 and 0.02, one full bob takes about 314 ticks.
     */
    private float floatOffset = 0;
    private float floatAmplitude = 0.1f;
    private float floatSpeed = 0.02f;

    /**
     * shieldAngleSpeed drives the orbit only while shieldMode is true. Otherwise tick uses the
     * index-based speed.
     */
    private boolean shieldMode = false;
    private float shieldAngleSpeed = 0.01f;

    private ItemStack storedItemStack = ItemStack.EMPTY;
    private UUID sourceItemUUID;

    private LivingEntity attackTarget;
    private boolean isAttacking = false;
    private int attackLife = 0;
    /**
     * startAttack rerolls this cap to between 30 and 49 ticks. It ends a flight that never gets
     * within reach of the target.
     */
    private int maxAttackLife = 40;
    private Vec3 startPos = Vec3.ZERO;
    private float attackDamage = 4.0f;
    /**
     * returning and isAttacking are never true at the same time. Neither is saved, so a reloaded
     * orbiter resumes orbiting.
     */
    private boolean returning = false;
    private int returnTimer = 0;

    private boolean isVanish = false;
    public boolean isVanish() {
        return this.isVanish;
    }

    /**
     * Removes the orbiter without dropping its stack, unlike releaseItem. The flag records that
     * this removal was a vanish.
     */
    public void vanishItem() {
        this.isVanish = true;
        this.discard();
    }

    /**
     * Without physics or gravity, the orbiter is placed only by setPos. Invulnerability keeps it
     * from being hurt.
     */
    public TelekinesisItemEntity(EntityType<? extends Entity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setInvulnerable(true);
        this.setNoGravity(true);
    }

    public TelekinesisItemEntity(Level level, LivingEntity owner, ItemEntity itemEntity, int index) {
        this(ModEntities.TELEKINESIS_ITEM.get(), level);
        this.owner = owner;
        this.ownerUUID = owner.getUUID();
        this.index = index;
        // The stack is copied before the source entity is discarded, so this orbiter holds its own
        // stack.
        this.storedItemStack = itemEntity.getItem().copy();
        this.sourceItemUUID = itemEntity.getUUID();
        // Ring slots are 36 degrees apart, ten to a circle. Index 3 starts at 0.6π, about 1.885
        // rad, and index 10 lands back on index 0's angle.
        this.angle = (float) (index * 2 * Math.PI / 10.0);
        // The radius falls between 2.0 and 2.5 and the height between 0.5 and 1.0 above the
        // centre, so orbiters vary in distance and height.
        this.radius = 2.0f + (float)Math.random() * 0.5f;
        this.heightOffset = 0.5f + (float)Math.random() * 0.5f;
        this.entityData.set(DATA_INDEX, index);
        this.entityData.set(DATA_ANGLE, this.angle);
        this.entityData.set(DATA_RADIUS, this.radius);
        this.entityData.set(DATA_HEIGHT_OFFSET, this.heightOffset);
        this.entityData.set(DATA_ITEM_STACK, this.storedItemStack.copy());
        this.entityData.set(DATA_IS_ATTACKING, false);
        itemEntity.discard();
        // Places the orbiter on its slot at once. With tickCount 0, the bob is sin(index) times
        // floatAmplitude.
        updatePosition(0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM_STACK, ItemStack.EMPTY);
        builder.define(DATA_INDEX, 0);
        builder.define(DATA_ANGLE, 0.0f);
        builder.define(DATA_RADIUS, 2.0f);
        builder.define(DATA_HEIGHT_OFFSET, 0.5f);
        builder.define(DATA_IS_ATTACKING, false);
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only copy the synced orbit values and the attack flag into fields for the
        // getters. All movement and state changes happen on the server.
        if (this.level().isClientSide()) {
            this.index = this.entityData.get(DATA_INDEX);
            this.angle = this.entityData.get(DATA_ANGLE);
            this.radius = this.entityData.get(DATA_RADIUS);
            this.heightOffset = this.entityData.get(DATA_HEIGHT_OFFSET);
            this.isAttacking = this.entityData.get(DATA_IS_ATTACKING);
            return;
        }
        // If the owner is gone, dead or can't be found, the stack drops as an item and this entity
        // is removed.
        if (!isOwnerValid()) {
            releaseItem();
            return;
        }
        if (isAttacking) {
            tickAttack();
            return;
        }
        if (returning) {
            tickReturn();
            return;
        }
        if (shieldMode) {
            angle += shieldAngleSpeed;
        } else {
            // Lower indices orbit slightly faster: index 0 gains 0.02 rad per tick and index 4
            // gains 0.016. The max call keeps the divisor at 1 or more for a negative index.
            angle += 0.015f + (1.0f / Math.max(index + 1, 1)) * 0.005f;
        }
        updatePosition(this.tickCount);
        // Position reaches clients through normal entity tracking. syncData pushes only the orbit
        // parameters.
        syncData();
    }

    public void startAttack(LivingEntity target, float damage) {
        // The call is ignored for a missing or removed target and while a flight or return is in
        // progress, so each orbiter runs only one attack at a time.
        if (target == null || target.isRemoved()) return;
        if (isAttacking || returning) return;

        this.attackTarget = target;
        this.attackDamage = damage;
        this.isAttacking = true;
        this.attackLife = 0;
        this.maxAttackLife = 30 + random.nextInt(20);
        this.startPos = this.position();
        this.entityData.set(DATA_IS_ATTACKING, true);
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    getX(), getY(), getZ(), 5, 0.3, 0.3, 0.3, 0.1);
        }
    }

    private void tickAttack() {
        // If the target dies mid-flight, the item heads home without dealing damage.
        if (attackTarget == null || !attackTarget.isAlive()) {
            startReturn();
            return;
        }
        attackLife++;
        // Aims at the target's mid-height with up to 0.25 of random jitter on each axis. The
        // jitter is rerolled every tick, so the path wobbles.
        Vec3 targetPos = attackTarget.position().add(
                (random.nextDouble() - 0.5) * 0.5,
                attackTarget.getBbHeight() * 0.5 + (random.nextDouble() - 0.5) * 0.5,
                (random.nextDouble() - 0.5) * 0.5
        );
        Vec3 currentPos = this.position();
        Vec3 toTarget = targetPos.subtract(currentPos);
        double distance = toTarget.length();
        // Each step is speed times 0.1 and grows over time: tick 1 moves 0.152 blocks and tick 30
        // moves 0.21, plus a lift of 0.05 each tick. Within 0.5 blocks of the target it stops
        // moving.
        if (distance > 0.5) {
            double speed = 1.5 + attackLife * 0.02;
            Vec3 direction = toTarget.normalize();
            setPos(
                    currentPos.x + direction.x * speed * 0.1,
                    currentPos.y + direction.y * speed * 0.1 + 0.05,
                    currentPos.z + direction.z * speed * 0.1
            );
        }
        angle += 0.5f;
        // This uses the distance measured before this tick's move. When the time cap runs out, a
        // hit fires even from far away, because dealDamage does not check range.
        if (distance < 1.0 || attackLife >= maxAttackLife) {
            dealDamage();
        }
        if (level() instanceof ServerLevel serverLevel && tickCount % 2 == 0) {
            serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    getX(), getY() + 0.3, getZ(), 2, 0.1, 0.1, 0.1, 0.01);
        }
        syncData();
    }

    private void dealDamage() {
        if (attackTarget != null && attackTarget.isAlive()) {
            // The damage is of magic type and adds 0 to 2 on top of attackDamage, so the default
            // of 4.0 deals between 4.0 and 6.0.
            attackTarget.hurt(attackTarget.damageSources().magic(), attackDamage + random.nextFloat() * 2.0f);
            if (level() instanceof ServerLevel serverLevel) {
                Vec3 pos = attackTarget.position();
                serverLevel.sendParticles(ParticleTypes.CRIT,
                        pos.x, pos.y + attackTarget.getBbHeight() * 0.5, pos.z,
                        20, 0.5, 0.5, 0.5, 0.1);
                serverLevel.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                        pos.x, pos.y + attackTarget.getBbHeight() * 0.5, pos.z,
                        10, 0.3, 0.3, 0.3, 0.05);
            }
            level().playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.0f, 1.0f);
        }
        // The return starts whether or not the target was still alive to be hit.
        startReturn();
    }

    private void startReturn() {
        this.isAttacking = false;
        this.returning = true;
        this.returnTimer = 0;
        this.entityData.set(DATA_IS_ATTACKING, false);
    }

    /**
     * returnTimer speeds up the homing. Each step is (0.8 + t × 0.01) × 0.1, which is 0.081 blocks
     * at tick 1 and 0.1 at tick 20, with a lift of 0.03 per tick.
     */
    private void tickReturn() {
        returnTimer++;
        if (owner == null) {
            releaseItem();
            return;
        }
        Vec3 ownerPos = owner.position().add(0, 1.2, 0);
        Vec3 currentPos = this.position();
        Vec3 toOwner = ownerPos.subtract(currentPos);
        double distance = toOwner.length();
        // The item counts as arrived within 0.3 blocks of the point 1.2 above the owner's feet.
        if (distance > 0.3) {
            double speed = 0.8 + returnTimer * 0.01;
            Vec3 direction = toOwner.normalize();
            setPos(
                    currentPos.x + direction.x * speed * 0.1,
                    currentPos.y + direction.y * speed * 0.1 + 0.03,
                    currentPos.z + direction.z * speed * 0.1
            );
        } else {
            returning = false;
            returnTimer = 0;
            isAttacking = false;
            attackTarget = null;
            entityData.set(DATA_IS_ATTACKING, false);
            // Rejoining resets the angle to the slot's starting angle, so the orbiter snaps back
            // into the ring spacing.
            angle = (float)(index * 2 * Math.PI / 10.0);
            updatePosition(tickCount);
            syncData();
            // 回归后重新分类
            if (owner instanceof ElementalCreeperKingEntity king) {
                king.getTelekinesisManager().getItemHandler().reclassifySword(this);
            }
            if (level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT,
                        getX(), getY() + 0.3, getZ(), 5, 0.2, 0.2, 0.2, 0.05);
            }
        }
        syncData();
    }

    private void updatePosition(int tickCount) {
        if (owner == null) {
            // The owner reference is not saved. After a load only the UUID is left, and the
            // owner, a player or a mob such as the king, is looked up by it.
            if (ownerUUID != null && level() instanceof ServerLevel serverLevel) {
                owner = serverLevel.getEntity(ownerUUID) instanceof LivingEntity living ? living : null;
                if (owner == null) return;
            } else return;
        }
        // The centre is 1.2 above the owner's feet. x and z trace a circle of the given radius
        // around it, and y adds heightOffset plus the bob.
        Vec3 center = owner.position().add(0, 1.2, 0);
        floatOffset = (float) Math.sin(tickCount * floatSpeed + index) * floatAmplitude;
        double x = center.x + radius * Math.cos(angle);
        double z = center.z + radius * Math.sin(angle);
        double y = center.y + heightOffset + floatOffset;
        setPos(x, y, z);
    }

    /**
     * Only the orbit geometry is pushed here. The item stack and the attack flag are set where
     * they change.
     */
    private void syncData() {
        this.entityData.set(DATA_ANGLE, angle);
        this.entityData.set(DATA_RADIUS, radius);
        this.entityData.set(DATA_HEIGHT_OFFSET, heightOffset);
    }

    private boolean isOwnerValid() {
        // Looks the owner up again by UUID when the reference is empty, as after a load. The owner
        // must also be alive and not removed.
        if (owner == null && ownerUUID != null && level() instanceof ServerLevel serverLevel) {
            owner = serverLevel.getEntity(ownerUUID) instanceof LivingEntity living ? living : null;
        }
        return owner != null && owner.isAlive() && !owner.isRemoved();
    }

    /**
     * Reads the server-side stored stack. getItemStack reads the synced copy instead.
     */
    public boolean isSword() {
        return storedItemStack.getItem() instanceof SwordItem;
    }

    public ItemEntity getSourceItem() {
        return null;
    }

    /**
     * Returns the synced copy, which both sides can read.
     */
    public ItemStack getItemStack() {
        return this.entityData.get(DATA_ITEM_STACK);
    }

    public int getIndex() {
        return index;
    }

    public float getAngle() {
        return angle;
    }

    public float getRadius() {
        return radius;
    }

    public float getHeightOffset() {
        return heightOffset;
    }

    /**
     * Counts the return flight as busy too, which matches the guard in startAttack.
     */
    public boolean isAttacking() {
        return isAttacking || returning;
    }

    public void setDamage(float damage) {
        this.attackDamage = damage;
    }

    /**
     * Shield mode tightens the ring to a radius of 1.8 and turns it 0.03 rad per tick, faster than
     * index 0's normal 0.02. Leaving shield mode rerolls the radius to between 2.0 and 2.5.
     */
    public void setShieldMode(boolean shieldMode) {
        this.shieldMode = shieldMode;
        if (shieldMode) {
            // 盾牌模式：更紧凑的旋转半径，更快的速度
            this.radius = 1.8f;
            this.shieldAngleSpeed = 0.03f;
        } else {
            // 普通模式：恢复到较大的悬浮半径
            this.radius = 2.0f + (float)Math.random() * 0.5f;
            this.shieldAngleSpeed = 0.015f;
        }
    }

    public void setFloatParams(float amplitude, float speed) {
        this.floatAmplitude = amplitude;
        this.floatSpeed = speed;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Each key is optional. A missing key leaves that field at its default.
        if (tag.contains("Index")) index = tag.getInt("Index");
        if (tag.contains("Angle")) angle = tag.getFloat("Angle");
        if (tag.contains("Radius")) radius = tag.getFloat("Radius");
        if (tag.contains("HeightOffset")) heightOffset = tag.getFloat("HeightOffset");
        if (tag.contains("OwnerUUID")) ownerUUID = tag.getUUID("OwnerUUID");
        if (tag.contains("SourceItemUUID")) sourceItemUUID = tag.getUUID("SourceItemUUID");
        if (tag.contains("ShieldMode")) shieldMode = tag.getBoolean("ShieldMode");
        if (tag.contains("StoredItemStack")) {
            // The synced copy is refreshed here so that clients see the loaded item.
            storedItemStack = ItemStack.parseOptional(this.level().registryAccess(), tag.getCompound("StoredItemStack"));
            this.entityData.set(DATA_ITEM_STACK, storedItemStack.copy());
        }
        if (tag.contains("FloatAmplitude")) floatAmplitude = tag.getFloat("FloatAmplitude");
        if (tag.contains("FloatSpeed")) floatSpeed = tag.getFloat("FloatSpeed");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The owner reference and the attack and return state are not written. A loaded orbiter
        // starts in orbit and looks up its owner by UUID.
        tag.putInt("Index", index);
        tag.putFloat("Angle", angle);
        tag.putFloat("Radius", radius);
        tag.putFloat("HeightOffset", heightOffset);
        if (ownerUUID != null) tag.putUUID("OwnerUUID", ownerUUID);
        if (sourceItemUUID != null) tag.putUUID("SourceItemUUID", sourceItemUUID);
        tag.putBoolean("ShieldMode", shieldMode);
        tag.putFloat("FloatAmplitude", floatAmplitude);
        tag.putFloat("FloatSpeed", floatSpeed);
        // An empty stack is skipped, so on load storedItemStack keeps its EMPTY default.
        if (!storedItemStack.isEmpty()) {
            CompoundTag itemTag = new CompoundTag();
            storedItemStack.save(this.level().registryAccess(), itemTag);
            tag.put("StoredItemStack", itemTag);
        }
    }

    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setHeightOffset(float heightOffset) {
        this.heightOffset = heightOffset;
    }

    /**
     * On the server, this drops a copy of the stack with a small random toss: up to 0.15 sideways
     * and 0.2 to 0.5 upward. On either side, the orbiter itself is removed.
     */
    public void releaseItem() {
        if (!storedItemStack.isEmpty() && !level().isClientSide()) {
            ItemEntity newItem = new ItemEntity(level(), getX(), getY(), getZ(), storedItemStack.copy());
            newItem.setDeltaMovement(
                    (random.nextDouble() - 0.5) * 0.3,
                    0.2 + random.nextDouble() * 0.3,
                    (random.nextDouble() - 0.5) * 0.3
            );
            level().addFreshEntity(newItem);
        }
        discard();
    }

    /**
     * Two separate copies keep the stored and synced stacks from sharing one instance with the
     * caller or with each other.
     */
    public void updateItemStack(ItemStack newStack) {
        this.storedItemStack = newStack.copy();
        this.entityData.set(DATA_ITEM_STACK, newStack.copy());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
