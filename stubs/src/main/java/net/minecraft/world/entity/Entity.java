// Stand-in for the host's net.minecraft.world.entity.Entity: position, motion, flags, save data and the tick.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean noPhysics;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround;
    public boolean horizontalCollision;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Component customName;
    private boolean glowing, noGravity, invulnerable, shiftKeyDown;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public RandomSource getRandom() { return random; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void moveTo(double x, double y, double z) { setPos(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public void addDeltaMovement(Vec3 v) { deltaMovement = deltaMovement.add(v); }

    public float getYRot() { return yRot; }

    public void setYRot(float v) { yRot = v; }

    public float getXRot() { return xRot; }

    public void setXRot(float v) { xRot = v; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean v) { onGround = v; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public float getEyeHeight() { return type.getEyeHeight(); }

    public double getEyeY() { return y + getEyeHeight(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public boolean isAlive() { return !isRemoved(); }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill() { remove(RemovalReason.KILLED); }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean v) { noGravity = v; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean v) { invulnerable = v; }

    public boolean hasGlowingTag() { return glowing; }

    public void setGlowingTag(boolean v) { glowing = v; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }

    /**
     * Reads the sneak flag directly; the game instead checks that the pose is crouching.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    public boolean isSpectator() { return false; }

    /**
     * Always false; the game reports whether the entity touches water.
     */
    public boolean isInWater() { return false; }

    public boolean fireImmune() { return type.fireImmune(); }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public boolean hasCustomName() { return customName != null; }

    public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { customName = name; }

    public Component getName() { return customName != null ? customName : type.getDescription(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public boolean isInvulnerableTo(DamageSource source) {
        // Unlike the game, fire damage is not refused for fire-immune entities here, nor fall
        // damage for fall-immune types.
        return isRemoved() || invulnerable && !source.bypassesInvulnerability() && !source.isCreativePlayer();
    }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always uses the neutral category and ignores silence; the game plays nothing for a
        // silent entity and takes the category from getSoundSource, which subclasses override.
        level.playSound(null, x, y, z, sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }

    /** Players get the message in their chat; other entities ignore it. */
    public void sendSystemMessage(Component message) {
    }

    /** Struck by lightning: 8 seconds of fire and 5 damage. */
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        if (remainingFireTicks < 160) remainingFireTicks = 160;
        hurt(damageSources().lightningBolt(), 5.0F);
    }

    /** The spawn packet; this host has no remote client world, so handling it does nothing. */
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) { return listener -> {}; }

    /** baseTick, then (unless removed or noPhysics, whose owners place themselves) the movement step. */
    public void tick() {
        baseTick();
        // Unlike the game, whose Entity.tick runs only baseTick, this also moves every entity;
        // aiStep belongs to LivingEntity in the game, and movement there uses move with full
        // collision shapes rather than the two block checks below.
        if (!isRemoved() && !noPhysics) aiStep();
    }

    public void baseTick() {
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (y < level.getMinBuildHeight() - 64) discard();
    }

    /** Movement: gravity unless no-gravity, then position += motion with simple block collision and landing. */
    public void aiStep() {
        Vec3 d = deltaMovement;
        if (!noGravity) d = d.add(0, -getGravity(), 0);
        double nx = x + d.x, ny = y + d.y, nz = z + d.z;
        horizontalCollision = false;
        if ((d.x != 0 || d.z != 0) && (solidAt(nx, y, nz) || solidAt(nx, y + 1, nz))) {
            nx = x;
            nz = z;
            d = new Vec3(0, d.y, 0);
            horizontalCollision = true;
        }
        onGround = false;
        if (d.y <= 0) {
            for (int by = Mth.floor(y - 1.0E-7); by >= Mth.floor(ny); by--) {
                if (solidAt(nx, by, nz)) {
                    ny = Math.max(ny, by + 1);
                    onGround = true;
                    d = new Vec3(d.x, 0, d.z);
                    break;
                }
            }
        }
        setPos(nx, ny, nz);
        double drag = onGround ? 0.546 : 0.91;
        deltaMovement = new Vec3(d.x * drag, d.y * 0.98, d.z * drag);
    }

    private boolean solidAt(double px, double py, double pz) { return level.getBlockState(BlockPos.containing(px, py, pz)).isSolid(); }

    protected double getGravity() { return 0.04; }

    /** Saves with the type id (as the game does for entities stored in chunks). */
    public CompoundTag save(CompoundTag tag) {
        tag.putString("id", EntityType.getKey(type).toString());
        return saveWithoutId(tag);
    }

    /** Saves as a chunk does; nothing is written, and false returned, for a type that is not saved. */
    public boolean saveAsPassenger(CompoundTag tag) {
        // Unlike the game, killed or discarded entities are still written here; the game returns
        // false for them.
        if (!type.canSerialize()) return false;
        save(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The layout differs from the game's, where Pos and Rotation are lists, Fire is a short,
        // motion is saved under Motion and CustomName as JSON text.
        CompoundTag pos = new CompoundTag();
        pos.putDouble("x", x);
        pos.putDouble("y", y);
        pos.putDouble("z", z);
        tag.put("Pos", pos);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putInt("Fire", remainingFireTicks);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Glowing", glowing);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        CompoundTag pos = tag.getCompound("Pos");
        setPos(pos.getDouble("x"), pos.getDouble("y"), pos.getDouble("z"));
        yRot = tag.getFloat("Yaw");
        xRot = tag.getFloat("Pitch");
        remainingFireTicks = tag.getInt("Fire");
        invulnerable = tag.getBoolean("Invulnerable");
        noGravity = tag.getBoolean("NoGravity");
        glowing = tag.getBoolean("Glowing");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() { return String.format("%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), getName().getString(), id, x, y, z); }

    public enum RemovalReason {
        KILLED, DISCARDED
    }
}
