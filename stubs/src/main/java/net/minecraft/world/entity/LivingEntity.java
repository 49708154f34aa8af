// Stand-in for the host's net.minecraft.world.entity.LivingEntity: health, attributes, effects, hands and death.
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final Map<Holder<Attribute>, Double> baseOverrides = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private float health;
    private float lastHurt;
    public int invulnerableTime;
    public int hurtTime;
    public int deathTime;
    protected boolean dead;
    public boolean swinging;
    public int swingTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Entity lastHurtMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.hasAttribute(attribute); }

    /**
     * This stub gives only the base value, or its override, and applies no modifiers, unlike
     * Minecraft, whose attribute value also adds the attribute's modifiers.
     */
    public double getAttributeValue(Holder<Attribute> attribute) {
        Double base = baseOverrides.get(attribute);
        return base != null ? base : attributes.getBaseValue(attribute);
    }

    public void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        attributes.getBaseValue(attribute);
        baseOverrides.put(attribute, attribute.value().sanitizeValue(value));
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public float getHealth() { return health; }

    public void setHealth(float h) {
        health = Math.max(0, Math.min(h, getMaxHealth()));
    }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    @Override
    protected double getGravity() { return 0.08; }

    /**
     * There is no shield blocking, absorption or knockback here, unlike Minecraft's hurt.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) return false;
        if (source.isFire() && (fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE))) return false;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.bypassesInvulnerability()) {
            if (resistance.getAmplifier() >= 4) return false;
            amount *= 1 - 0.2F * (resistance.getAmplifier() + 1);
        }
        if (hasAttribute(Attributes.ARMOR) && !source.bypassesInvulnerability()) {
            float armor = (float) getAttributeValue(Attributes.ARMOR);
            float effective = Math.max(armor * 0.2F, Math.min(20F, armor - amount / 2F));
            amount *= 1 - effective / 25F;
        }
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && living != this) setLastHurtByMob(living);
        setHealth(health - dealt);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * In this stub dying only marks the entity dead and credits the killer; it drops no loot and
     * broadcasts nothing, unlike Minecraft's die.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (source.getEntity() instanceof LivingEntity killer) killer.setLastHurtMob(this);
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtMob(Entity e) { lastHurtMob = e; }

    public Entity getLastHurtMob() { return lastHurtMob; }

    /** Whether this may pick the entity as a target (not creative or spectator players, not the dead). */
    public boolean canAttack(LivingEntity target) {
        return target.isAlive() && !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier()));
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    /**
     * The hand is ignored in this stub, whereas Minecraft records which arm swings and, on a
     * server, sends the swing to players who can see it.
     */
    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        // The swing always lasts 6 ticks here, whereas Minecraft lengthens or shortens it with
        // Haste and Mining Fatigue.
        if (swinging && ++swingTime >= 6) swinging = false;
        activeEffects.values().removeIf(e -> !e.tick());
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20) remove(RemovalReason.KILLED);
    }

    @Override
    public void aiStep() {
        if (!isDeadOrDying() && !level().isClientSide()) serverAiStep();
        super.aiStep();
    }

    protected void serverAiStep() {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
    }
}
