/*
 * Implements a creeper-based boss that stays passive until a player damages it. Once hostile it
 * chases its target, flies, casts elemental area attacks and throws held floating items through
 * its TelekinesisManager. Each server tick runs kill detection before the base tick, then counts
 * down cooldowns, gathers and ticks floating items, updates flight, tries a telekinesis attack and
 * an elemental skill, and emits element particles. Element, flying, hostility and sword-storm uses
 * live in synced entity data so the client can pick animations, while cooldowns and combo state
 * are plain server-side fields. Death sets off a distance-scaled blast, and saving writes the
 * managed items so loading can recreate them.
 */
package com.milara.meteor_with_x.entity.custom;

import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.advancement.ModAdvancements;
import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.ai.telekinesis.TelekinesisManager;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Builds on the vanilla creeper, whose attributes createAttributes starts from. It implements
 * GeoEntity so GeckoLib animates the model through registerControllers and the instance cache
 * below.
 */
public class ElementalCreeperKingEntity extends Creeper implements GeoEntity {

    /**
     * Per-entity GeckoLib animation state, handed back unchanged by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Looping clips chosen by the controller in registerControllers; GeckoLib finds each one by
     * the animation name given here.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("fly");

    // 同步数据
    private static final EntityDataAccessor<String> DATA_CURRENT_ELEMENT = SynchedEntityData.defineId(ElementalCreeperKingEntity.class, EntityDataSerializers.STRING);
    /**
     * The flying flag is read on the client by the animation controller. The hostile flag gates
     * every attack goal, every target goal and each combat step in tick.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_FLYING = SynchedEntityData.defineId(ElementalCreeperKingEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_HOSTILE = SynchedEntityData.defineId(ElementalCreeperKingEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Remaining sword-storm casts, starting at MAX_SWORD_STORM_USES. setSwordStormUses clamps it
     * at zero, and it is saved under "SwordStormUses".
     */
    private static final EntityDataAccessor<Integer> DATA_SWORD_STORM_USES = SynchedEntityData.defineId(ElementalCreeperKingEntity.class, EntityDataSerializers.INT);
    private static final int MAX_SWORD_STORM_USES = 3;

    /**
     * Cooldowns are in ticks, at 20 per second: an elemental skill every 80 ticks (4 s), an item
     * pickup scan every 40, and a telekinesis attack every 60.
     */
    private static final int SKILL_COOLDOWN = 80;
    private static final int TELEKINESIS_COOLDOWN = 40;
    private static final int TELEKINESIS_ATTACK_COOLDOWN = 60;
    /**
     * Horizontal flight speed in hundredths of a block per tick. tickFlightMovement divides it by
     * 100, giving 0.3 blocks per tick.
     */
    private static final int FLIGHT_SPEED = 30;

    /**
     * Countdown fields decremented by tickCooldowns, where zero means ready. Only skillCooldown is
     * written to save data, so the other countdowns restart at zero after a reload.
     */
    private int skillCooldown = 0;
    /**
     * skillComboStep indexes the element cycle in useElementalSkill. skillComboTimer is set to 100
     * on each cast, and when it runs down to zero the step goes back to 0.
     */
    private int skillComboStep = 0;
    private int skillComboTimer = 0;
    private int telekinesisCooldown = 0;
    private int telekinesisAttackCooldown = 0;
    private int noAttackCooldown = 0;

    /**
     * Holds and drives the floating items. The constructor creates it with this entity, so it is
     * set for every instance built through that constructor.
     */
    private TelekinesisManager telekinesisManager;

    // NBT标签
    private static final String OWNER_UUID_TAG = "OwnerUUID";
    /**
     * The player the nearest-player target goal skips; null means no player is skipped. It is
     * written under OWNER_UUID_TAG only when set.
     */
    private UUID ownerUUID = null;

    // 追踪已使用过的元素种类
    private final Set<String> usedElements = new HashSet<>();

    // 消失标志
    private boolean isVanish = false;

    /**
     * Sets the flag and then calls discard, which takes the entity out of the world without dying.
     * die() therefore does not run, so there is no blast, broadcast or item release.
     */
    public void vanishItem() {
        this.isVanish = true;
        this.discard();
    }

    /**
     * The four elements. getName is the key kept in synced and saved data and matched by
     * getCurrentElement. Declaration order is the fixed combo order that useElementalSkill walks
     * through.
     */
    public enum ElementSkill {
        THUNDER("thunder", "⚡"),
        FIRE("fire", "🔥"),
        WIND("wind", "🌪️"),
        WATER("water", "💧");

        private final String name;
        private final String icon;

        ElementSkill(String name, String icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() { return name; }
        public String getIcon() { return icon; }

        /**
         * Uniform pick over all four constants, made with a fresh Random. In the shown code only
         * the constructor calls it, to set the starting element.
         */
        public static ElementSkill random() {
            return values()[new Random().nextInt(values().length)];
        }
    }

    /**
     * The base constructor has already run defineSynchedData, so these sets replace the defaults:
     * passive (which also sets the grey custom name), a random element and full sword-storm uses.
     * readAdditionalSaveData overrides them when the entity is loaded from disk.
     */
    public ElementalCreeperKingEntity(EntityType<? extends ElementalCreeperKingEntity> type, Level level) {
        super(type, level);
        this.setHostile(false);
        this.setCurrentElement(ElementSkill.random().getName());
        this.telekinesisManager = new TelekinesisManager(this);
        this.entityData.set(DATA_SWORD_STORM_USES, MAX_SWORD_STORM_USES);
    }

    /**
     * Registers the four synced keys with defaults. The THUNDER default is replaced right away by
     * the constructor's random element.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_CURRENT_ELEMENT, ElementSkill.THUNDER.getName());
        builder.define(DATA_IS_FLYING, false);
        builder.define(DATA_IS_HOSTILE, false);
        builder.define(DATA_SWORD_STORM_USES, MAX_SWORD_STORM_USES);
    }

    /**
     * Apart from float, stroll and look goals, every goal checks isHostile, so a passive king only
     * wanders. Among the target goals, players are picked every 10th check interval only if
     * visible, skipping the one whose UUID equals ownerUUID. Monsters are picked the same way with
     * no exclusion.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));

        // 近战攻击目标
        this.goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0, true) {
            // Melee keeps chasing a target it cannot see (third argument true) at speed multiplier
            // 1.0, and it only starts while hostile.
            @Override
            public boolean canUse() {
                return isHostile() && super.canUse();
            }
        });

        // 被攻击时反击
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this) {
            // Retaliation is also gated on hostility, so the first hit on a passive king is
            // answered only by the switch to hostile inside hurt().
            @Override
            public boolean canUse() {
                return isHostile() && super.canUse();
            }
        });

        // 攻击最近的玩家
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> isHostile() && (ownerUUID == null || !target.getUUID().equals(ownerUUID))));

        // 攻击最近的敌对生物
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                target -> isHostile()));

        // Casts a skill when a target exists and the cooldown is zero. tickElementalSkill tests
        // the same condition, and both reset the shared skillCooldown to 80, so once either one
        // casts the other sees a nonzero cooldown and waits.
        this.goalSelector.addGoal(5, new Goal() {
            @Override
            public boolean canUse() {
                return isHostile() && getTarget() != null && skillCooldown == 0;
            }

            @Override
            public void start() {
                useElementalSkill();
                skillCooldown = SKILL_COOLDOWN;
            }
        });
    }

    @Override
    public void tick() {
        // Checked before super.tick, whose target goals drop a dead target.
        if (!this.level().isClientSide()) tickPlayerKillDetection();
        super.tick();

        // Everything below runs only on the server. The client runs just the base tick and renders
        // the synced state.
        if (this.level().isClientSide()) return;

        // Cooldowns count down before any step reads them. A skill cast in one tick, which sets
        // the cooldown to 80, is therefore cast again exactly 80 ticks later while a target
        // remains.
        tickCooldowns();
        tickTelekinesisPickup();
        tickFlightSystem();
        tickTelekinesisAttack();
        tickElementalSkill();
        spawnElementParticles();
    }

    // ========== Tick拆分方法 ==========

    private void tickCooldowns() {
        // 技能冷却
        if (skillCooldown > 0) skillCooldown--;
        if (telekinesisCooldown > 0) telekinesisCooldown--;
        if (telekinesisAttackCooldown > 0) telekinesisAttackCooldown--;
        if (noAttackCooldown > 0) noAttackCooldown--;

        // 连击计时
        if (skillComboTimer > 0) {
            // The combo lapses only after 100 ticks with no cast. Because casts come every 80
            // ticks in steady combat, the timer never runs out and the cycle keeps advancing.
            skillComboTimer--;
            if (skillComboTimer == 0) skillComboStep = 0;
        }
    }

    /**
     * There is no hostility check, so a passive king also gathers items. The scan fires on the
     * first server tick, since the cooldown starts at zero, and then every 40 ticks; the manager's
     * own tick runs every tick.
     */
    private void tickTelekinesisPickup() {
        if (telekinesisCooldown == 0) {
            telekinesisManager.pickupNearbyItems();
            telekinesisCooldown = TELEKINESIS_COOLDOWN;
        }
        telekinesisManager.tick();
    }

    /**
     * Takes off when the target is farther than 3.5 blocks, more than 3 blocks above it, or fails
     * isTargetReachable. It lands only when none of these hold and the target is within 2.5
     * blocks, and between 2.5 and 3.5 it keeps its current state. Example: flying at 3.0 blocks
     * with a clear line, it stays airborne but gets no steering that tick.
     */
    private void tickFlightSystem() {
        if (isHostile() && getTarget() != null) {
            LivingEntity target = getTarget();
            double distance = this.distanceTo(target);
            double attackRange = 2.5;

            boolean targetIsReachable = isTargetReachable(target);
            boolean targetIsTooHigh = target.getY() > this.getY() + 3;
            boolean targetIsTooFar = distance > attackRange + 1;

            if (targetIsTooFar || targetIsTooHigh || !targetIsReachable) {
                if (!this.isFlying()) {
                    this.setFlying(true);
                    this.playSound(SoundEvents.ENDER_DRAGON_FLAP, 0.5f, 1.0f);
                    MeteorMod.LOGGER.debug("🦅 [元素魔王] 起飞追击目标！");
                }
                tickFlightMovement(target);
            } else if (this.isFlying() && distance < attackRange) {
                this.setFlying(false);
                this.playSound(SoundEvents.ENDER_DRAGON_FLAP, 0.3f, 0.5f);
                MeteorMod.LOGGER.debug("🦅 [元素魔王] 降落攻击！");
            }

            // While flying, gravity is off and any fall faster than 0.1 blocks per tick is capped,
            // so the king sinks slowly whenever steering does not lift it.
            if (this.isFlying()) {
                this.setNoGravity(true);
                Vec3 motion = this.getDeltaMovement();
                if (motion.y < -0.1) {
                    this.setDeltaMovement(motion.x, -0.1, motion.z);
                }
            } else {
                this.setNoGravity(false);
            }
        } else if (this.isFlying()) {
            // Losing the target or hostility always grounds it and restores gravity.
            this.setFlying(false);
            this.setNoGravity(false);
            this.playSound(SoundEvents.ENDER_DRAGON_FLAP, 0.3f, 0.5f);
        }
    }

    /**
     * Aims 2 to 4 blocks above the target, rerolled each tick, so the hover height jitters.
     */
    private void tickFlightMovement(LivingEntity target) {
        double targetY = target.getY() + 2.0 + (random.nextDouble() * 2);

        Vec3 targetPos = new Vec3(target.getX(), targetY, target.getZ());
        Vec3 toTarget = targetPos.subtract(this.position());

        // Normalises the horizontal offset to a fixed speed. Example: dx 4, dz 3 gives a distance
        // of 5, so the motion is 0.24 and 0.18, or 0.3 in total. When directly above the target
        // the distance is zero, and the step is skipped to avoid dividing by zero.
        double horizontalDistance = Math.sqrt(toTarget.x * toTarget.x + toTarget.z * toTarget.z);
        double speed = FLIGHT_SPEED / 100.0;
        if (horizontalDistance > 0) {
            double moveX = toTarget.x / horizontalDistance * speed;
            double moveZ = toTarget.z / horizontalDistance * speed;
            this.setDeltaMovement(moveX, this.getDeltaMovement().y, moveZ);
        }

        // Climbs or sinks at a fixed 0.1 blocks per tick toward the aim height. Inside a 0.5-block
        // dead zone the vertical motion is left unchanged.
        double yDiff = targetY - this.getY();
        if (Math.abs(yDiff) > 0.5) {
            double ySpeed = Math.signum(yDiff) * 0.1;
            this.setDeltaMovement(this.getDeltaMovement().x, ySpeed, this.getDeltaMovement().z);
        }

        this.lookAt(target, 30.0f, 30.0f);

        // Flight particles appear on even ticks only.
        if (this.tickCount % 2 == 0) spawnFlightParticles();
    }

    /**
     * The decision runs like this: swords plus remaining uses means attack; floating items but no
     * swords means attack. Swords with no uses means skip and wait 40 ticks. Nothing held means no
     * attack and no wait, so it checks again next tick. A successful attack blocks the next one
     * for 60 ticks.
     */
    private void tickTelekinesisAttack() {
        if (isHostile() && getTarget() != null && telekinesisAttackCooldown <= 0 && noAttackCooldown <= 0) {
            boolean canAttack = false;

            // 有剑且有使用次数，可以攻击
            if (telekinesisManager.hasSwords() && telekinesisManager.hasSwordStormUses()) {
                canAttack = true;
            }
            // 有悬浮物体但没剑，可以攻击
            else if (telekinesisManager.hasFloatingItems() && !telekinesisManager.hasSwords()) {
                canAttack = true;
            }
            // 有剑但没次数了，暂时不攻击
            else if (telekinesisManager.hasSwords() && !telekinesisManager.hasSwordStormUses()) {
                canAttack = false;
                noAttackCooldown = 40; // 等待2秒再检查
            }

            if (canAttack) {
                telekinesisManager.smartAttack(getTarget());
                telekinesisAttackCooldown = TELEKINESIS_ATTACK_COOLDOWN;
                MeteorMod.LOGGER.debug("💥 [元素魔王] 念力攻击！");
            }
        }
    }

    private void tickElementalSkill() {
        if (isHostile() && getTarget() != null && skillCooldown == 0) {
            useElementalSkill();
            skillCooldown = SKILL_COOLDOWN;
        }
    }

    /**
     * Acts only when the held target is a dead player and the king is hostile. Because it then
     * clears the target, each kill is handled once. Hostility stays on, so the target goals can
     * pick a new player.
     */
    private void tickPlayerKillDetection() {
        LivingEntity target = getTarget();
        if (target instanceof Player player) {
            if (!player.isAlive() && isHostile()) {
                if (this.level() instanceof ServerLevel serverLevel) {
                    // Clear-weather time 0, weather time 6000 ticks, with rain and thunder both
                    // off. The message below goes to every player in this level.
                    serverLevel.setWeatherParameters(0, 6000, false, false);
                    serverLevel.players().forEach(p -> p.sendSystemMessage(Component.literal("§b[元素魔王] 嘶嘶... 挑战者倒下了！")));
                    this.playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 0.5f, 2.0f);
                    MeteorMod.LOGGER.debug("☀️ [元素魔王] 击败了玩家 {}，天气变为晴天！", player.getName().getString());
                }
                this.setTarget(null);
            }
        }
    }

    /**
     * Tests a straight line, not a path. It fails when the block Y levels differ by more than 3.
     * Otherwise it samples steps−1 points on the XZ line, one block above the king's feet, and
     * fails on the first solid block. steps is the larger of |dx| and |dz|, so neither end block
     * is tested, and a target one block away always passes. Example: dx 4, dz 2 gives steps 4 and
     * tests offsets (1,0), (2,1) and (3,1), because the int cast truncates 0.5 and 1.5.
     */
    private boolean isTargetReachable(LivingEntity target) {
        BlockPos targetPos = target.blockPosition();
        BlockPos myPos = this.blockPosition();

        if (Math.abs(targetPos.getY() - myPos.getY()) > 3) return false;

        int dx = targetPos.getX() - myPos.getX();
        int dz = targetPos.getZ() - myPos.getZ();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));

        if (steps > 0) {
            for (int i = 1; i < steps; i++) {
                double progress = (double) i / steps;
                int checkX = myPos.getX() + (int)(dx * progress);
                int checkZ = myPos.getZ() + (int)(dz * progress);
                BlockPos checkPos = new BlockPos(checkX, myPos.getY() + 1, checkZ);
                if (this.level().getBlockState(checkPos).isSolid()) return false;
            }
        }
        return true;
    }

    /**
     * Two sparks sit 0.8 blocks to either side along X, whatever the facing. Since this runs only
     * on even ticks, the cloud trail (tickCount % 3) appears every 6 ticks.
     */
    private void spawnFlightParticles() {
        if (this.level() instanceof ServerLevel serverLevel) {
            Vec3 pos = this.position();

            // 翅膀粒子（模拟）
            for (int side = -1; side <= 1; side += 2) {
                double x = pos.x + side * 0.8;
                double z = pos.z + (random.nextDouble() - 0.5) * 0.5;
                double y = pos.y + 0.5 + random.nextDouble() * 0.5;

                serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        x, y, z, 1,
                        (random.nextDouble() - 0.5) * 0.1, -0.1, (random.nextDouble() - 0.5) * 0.1, 0.05);
            }

            // 拖尾效果
            if (this.tickCount % 3 == 0) {
                serverLevel.sendParticles(ParticleTypes.CLOUD,
                        pos.x, pos.y + 0.5, pos.z, 1,
                        (random.nextDouble() - 0.5) * 0.3, -0.2, (random.nextDouble() - 0.5) * 0.3, 0.05);
            }
        }
    }

    // ========== 元素技能 ==========

    private void useElementalSkill() {
        // Elements come in a fixed order, not at random: step mod 4 gives THUNDER, FIRE, WIND,
        // WATER and then THUNDER again, and a lapsed combo restarts at THUNDER. The cast element
        // also becomes the synced current element, which drives the idle particles and the death
        // effect.
        if (this.level().isClientSide()) return;

        LivingEntity target = getTarget();
        if (target == null) return;

        // The client-side return above means this level is a ServerLevel here.
        ServerLevel level = (ServerLevel) this.level();
        ElementSkill[] elements = ElementSkill.values();
        ElementSkill currentSkill = elements[skillComboStep % elements.length];

        this.setCurrentElement(currentSkill.getName());
        usedElements.add(currentSkill.getName());

        // 全元素汇聚成就
        if (usedElements.size() >= 4 && !this.level().isClientSide()) {
            // Runs once all four names are in usedElements. The set holds names, so repeats do not
            // count, and it is not saved, so progress resets on reload. 2500 is 50 squared,
            // compared with a squared distance, so players within 50 blocks get the advancement.
            // The set is then cleared, so another full cycle is needed to trigger it again.
            for (ServerPlayer player : level.players()) {
                if (player.distanceToSqr(this) < 2500) { // 50格范围内
                    ModAdvancements.ALL_ELEMENTS.get().trigger(player);
                }
            }
            usedElements.clear();
        }

        // Advances the cycle and keeps the combo alive for another 100 ticks.
        skillComboStep++;
        skillComboTimer = 100;

        MeteorMod.LOGGER.debug("⚡ [元素魔王] 使用 {} {} 技能！目标: {}",
                currentSkill.getIcon(), currentSkill.getName(), target.getName().getString());

        switch (currentSkill) {
            case THUNDER -> useThunderSkill(level, target);
            case FIRE -> useFireSkill(level, target);
            case WIND -> useWindSkill(level, target);
            case WATER -> useWaterSkill(level, target);
        }
    }

    /**
     * Centred on the target's block. The box is that block grown by 5 on each side, 11 blocks
     * wide, and every living entity in it except kings takes 8 lightning damage. No lightning bolt
     * entity is spawned, only particles and sounds.
     */
    private void useThunderSkill(ServerLevel level, LivingEntity target) {
        BlockPos strikePos = target.blockPosition();

        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, strikePos.getX(), strikePos.getY() + 1, strikePos.getZ(), 50, 2, 2, 2, 0.2);
        level.sendParticles(ParticleTypes.FLASH, strikePos.getX(), strikePos.getY() + 0.5, strikePos.getZ(), 1, 0, 0, 0, 0);

        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, new AABB(strikePos).inflate(5.0));
        for (LivingEntity entity : nearbyEntities) {
            if (entity != this && !(entity instanceof ElementalCreeperKingEntity)) {
                entity.hurt(this.damageSources().lightningBolt(), 8.0f);
            }
        }

        for (int i = 0; i < 10; i++) {
            double angle = level.random.nextDouble() * 2 * Math.PI;
            double radius = 0.5 + level.random.nextDouble() * 2;
            double x = strikePos.getX() + 0.5 + Math.cos(angle) * radius;
            double z = strikePos.getZ() + 0.5 + Math.sin(angle) * radius;
            double y = strikePos.getY() + level.random.nextDouble() * 2;
            level.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.1, 0.1, 0.1, 0.01);
        }

        this.playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 1.0f, 1.0f);
        this.playSound(SoundEvents.LIGHTNING_BOLT_IMPACT, 1.0f, 0.8f + level.random.nextFloat() * 0.4f);
    }

    /**
     * Sets the target burning for 100 ticks first. Then every non-king in a 10-block box around
     * the king itself takes 6 fire damage and 60 fire ticks. A target within that box therefore
     * ends with 60 ticks, because the later set replaces the earlier one, while a target outside
     * keeps 100.
     */
    private void useFireSkill(ServerLevel level, LivingEntity target) {
        Vec3 pos = this.position();

        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double radius = 0.5 + random.nextDouble() * 3;
            double x = pos.x + Math.cos(angle) * radius;
            double z = pos.z + Math.sin(angle) * radius;
            double y = pos.y + 0.5 + random.nextDouble() * 2;
            level.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.1, 0.1, 0.1, 0.01);
            level.sendParticles(ParticleTypes.LAVA, x, y, z, 1, 0.1, 0.1, 0.1, 0.01);
        }

        // The target is ignited even when it is far from the king, unlike the area damage below.
        target.setRemainingFireTicks(100);

        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(pos.x - 5, pos.y - 5, pos.z - 5, pos.x + 5, pos.y + 5, pos.z + 5));

        for (LivingEntity entity : nearbyEntities) {
            if (entity != this && !(entity instanceof ElementalCreeperKingEntity)) {
                entity.hurt(this.damageSources().onFire(), 6.0f);
                entity.setRemainingFireTicks(60);
            }
        }

        this.playSound(SoundEvents.FIRE_AMBIENT, 1.0f, 0.5f + random.nextFloat());
    }

    /**
     * Launches every non-king in a 12-block box away from the king and deals 4 damage. The
     * velocity is set before the hit is applied.
     */
    private void useWindSkill(ServerLevel level, LivingEntity target) {
        Vec3 pos = this.position();
        double radius = 6.0;

        AABB aabb = new AABB(pos.x - radius, pos.y - radius, pos.z - radius,
                pos.x + radius, pos.y + radius, pos.z + radius);

        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, aabb);

        for (LivingEntity entity : nearbyEntities) {
            if (entity != this && !(entity instanceof ElementalCreeperKingEntity)) {
                Vec3 direction = entity.position().subtract(pos).normalize();
                // Strength falls with distance. At 3 blocks it is 1.0, giving horizontal speed 1.0
                // per unit of direction and vertical 2.0; at 6 blocks it is 0.5, with vertical
                // 1.5. The direction is normalised in 3D, so an entity well above or below gets
                // less horizontal push.
                double strength = 1.5 - entity.distanceTo(this) / radius;
                entity.setDeltaMovement(direction.x * strength, 1.0 + strength, direction.z * strength);
                entity.hurt(this.damageSources().flyIntoWall(), 4.0f);
            }
        }

        for (int i = 0; i < 50; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double r = 0.5 + random.nextDouble() * 6;
            double x = pos.x + Math.cos(angle) * r;
            double z = pos.z + Math.sin(angle) * r;
            double y = pos.y + random.nextDouble() * 4;
            level.sendParticles(ParticleTypes.CLOUD, x, y, z, 1, 0.3, 0.3, 0.3, 0.1);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, x, y, z, 1, 0.5, 0.5, 0.5, 0.01);
        }

        this.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 0.5f);
    }

    /**
     * Every non-king in a 10-block box takes 6 drowning damage and gets 10 bubbles around its
     * body.
     */
    private void useWaterSkill(ServerLevel level, LivingEntity target) {
        Vec3 pos = this.position();

        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(pos.x - 5, pos.y - 5, pos.z - 5, pos.x + 5, pos.y + 5, pos.z + 5));

        for (LivingEntity entity : nearbyEntities) {
            if (entity != this && !(entity instanceof ElementalCreeperKingEntity)) {
                entity.hurt(this.damageSources().drown(), 6.0f);
                // Players also get Slowness at amplifier 1 (level II) for 60 ticks, 3 seconds.
                if (entity instanceof Player) {
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                }
                for (int i = 0; i < 10; i++) {
                    level.sendParticles(ParticleTypes.BUBBLE,
                            entity.getX() + (random.nextDouble() - 0.5) * 1.5,
                            entity.getY() + random.nextDouble() * 1.5,
                            entity.getZ() + (random.nextDouble() - 0.5) * 1.5, 1, 0, 0.1, 0, 0.1);
                }
            }
        }

        // Scatters 30 falling-water drops over a 10 by 10 area up to 5 blocks above the king.
        for (int i = 0; i < 30; i++) {
            double x = pos.x + (random.nextDouble() - 0.5) * 10;
            double z = pos.z + (random.nextDouble() - 0.5) * 10;
            double y = pos.y + random.nextDouble() * 5;
            level.sendParticles(ParticleTypes.FALLING_WATER, x, y, z, 1, 0, 0, 0, 0);
        }

        this.playSound(SoundEvents.WATER_AMBIENT, 1.0f, 0.5f + random.nextFloat());
    }

    /**
     * Runs every server tick, hostile or not, so a few particles always show the current element.
     */
    private void spawnElementParticles() {
        if (this.level() instanceof ServerLevel level) {
            ElementSkill skill = getCurrentElement();
            Vec3 pos = this.position();

            switch (skill) {
                case THUNDER -> level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y + 1, pos.z, 2, 0.3, 0.5, 0.3, 0.01);
                case FIRE -> level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y + 1, pos.z, 3, 0.3, 0.5, 0.3, 0.01);
                case WIND -> level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y + 1, pos.z, 3, 0.5, 0.5, 0.5, 0.01);
                case WATER -> level.sendParticles(ParticleTypes.BUBBLE, pos.x, pos.y + 1, pos.z, 3, 0.3, 0.5, 0.3, 0.1);
            }
        }
    }

    // ========== 公共方法 ==========
    public int getSwordStormUses() {
        // Reads the synced counter; the constructor starts it at MAX_SWORD_STORM_USES.
        return this.entityData.get(DATA_SWORD_STORM_USES);
    }

    /**
     * Negative input is stored as 0.
     */
    public void setSwordStormUses(int uses) {
        this.entityData.set(DATA_SWORD_STORM_USES, Math.max(0, uses));
    }

    public boolean hasSwordStormUses() {
        return getSwordStormUses() > 0;
    }

    /**
     * Does nothing at zero, so the logged remainder is never negative.
     */
    public void consumeSwordStormUse() {
        int current = getSwordStormUses();
        if (current > 0) {
            setSwordStormUses(current - 1);
            MeteorMod.LOGGER.debug("⚔️ [元素魔王] 万剑归宗剩余次数: {}", current - 1);
        }
    }

    public TelekinesisManager getTelekinesisManager() {
        return telekinesisManager;
    }

    /**
     * Maps the synced string back to a constant. Any unknown string, such as an unmatched name
     * from save data, reads as THUNDER.
     */
    public ElementSkill getCurrentElement() {
        String name = this.entityData.get(DATA_CURRENT_ELEMENT);
        for (ElementSkill skill : ElementSkill.values()) {
            if (skill.getName().equals(name)) return skill;
        }
        return ElementSkill.THUNDER;
    }

    /**
     * Stores the string as given. Validation happens only on the read side, in getCurrentElement.
     */
    public void setCurrentElement(String element) {
        this.entityData.set(DATA_CURRENT_ELEMENT, element);
    }

    public boolean isFlying() {
        return this.entityData.get(DATA_IS_FLYING);
    }

    public void setFlying(boolean flying) {
        this.entityData.set(DATA_IS_FLYING, flying);
    }

    public boolean isHostile() {
        return this.entityData.get(DATA_IS_HOSTILE);
    }

    /**
     * Also rewrites the custom name, red-prefixed when hostile and grey when passive, replacing
     * whatever name the entity had.
     */
    public void setHostile(boolean hostile) {
        this.entityData.set(DATA_IS_HOSTILE, hostile);
        if (hostile) {
            this.setCustomName(Component.literal("§c⚔ 元素魔王"));
        } else {
            this.setCustomName(Component.literal("§7🌿 元素魔王"));
        }
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    /**
     * In the shown code, only the nearest-player target predicate reads this.
     */
    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
    }

    public int getSkillCooldown() {
        return skillCooldown;
    }

    /**
     * Keeps fire and burning from hurting the king.
     */
    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Looting is handled on every player hit outside the invulnerability window, including
        // while already hostile; super.hurt rejects a hit inside it. The hostility switch only
        // happens on the first player hit. super.hurt always runs afterwards.
        if (!this.level().isClientSide()) {
            // 处理抢夺附魔
            if (source.getEntity() instanceof Player player && this.invulnerableTime <= 10) {
                handleLootingEnchantment(player);
            }

            if (!isHostile() && source.getEntity() instanceof Player player) {
                setHostile(true);
                setTarget(player);
                player.sendSystemMessage(Component.literal("§c[元素魔王] 嘶嘶... 你激怒了我！"));
                MeteorMod.LOGGER.debug("⚔️ [元素魔王] 被 {} 激怒，变为敌对状态！", player.getName().getString());

                // Answers the provoking hit at once when the skill is ready. It also restarts the
                // pickup timer, so no item scan happens for the next 40 ticks.
                if (skillCooldown == 0) {
                    useElementalSkill();
                    skillCooldown = SKILL_COOLDOWN;
                    telekinesisCooldown = TELEKINESIS_COOLDOWN;
                }
            }
        }
        return super.hurt(source, amount);
    }

    /**
     * Runs only when the main-hand weapon has Looting at any level; the level is compared only
     * with zero. Each qualifying hit takes at most one floating item, preferring swords and
     * picking at random. An item already flagged Stolen or Released is never given twice. The
     * player gets a copy of the stack, after which the floating entity is discarded and removed
     * from the handler lists.
     */
    private void handleLootingEnchantment(Player player) {
        ItemStack weapon = player.getMainHandItem();

        // 检查抢夺附魔
        int lootingLevel = 0;
        // Scans the weapon's enchantments and stops at the first Looting entry.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : weapon.getEnchantments().entrySet()) {
            if (entry.getKey().is(Enchantments.LOOTING)) {
                lootingLevel = entry.getValue();
                break;
            }
        }

        if (lootingLevel > 0 && telekinesisManager != null) {
            // 清理所有标记为已移除或已被释放的物体
            List<TelekinesisItemEntity> items = telekinesisManager.getItemHandler().getManagedItems();
            // Prunes entries already removed or flagged Released from the list the handler
            // returns, before choosing.
            items.removeIf(entity -> entity.isRemoved() || entity.getPersistentData().getBoolean("Released"));

            if (items.isEmpty()) {
                MeteorMod.LOGGER.debug("⚔️ [元素魔王] 没有可夺取的念力物品");
                return;
            }

            // 优先选择剑类物品
            List<TelekinesisItemEntity> swords = telekinesisManager.getItemHandler().getSwordItems();
            swords.removeIf(entity -> entity.isRemoved() || entity.getPersistentData().getBoolean("Released"));

            TelekinesisItemEntity targetItem = null;
            // Picks a random sword when any remain; otherwise it picks from all managed items.
            if (!swords.isEmpty()) {
                targetItem = swords.get(random.nextInt(swords.size()));
            } else {
                targetItem = items.get(random.nextInt(items.size()));
            }

            if (targetItem == null || targetItem.isRemoved()) {
                MeteorMod.LOGGER.debug("⚔️ [元素魔王] 目标物品无效或已被移除");
                return;
            }

            // 检查物品是否已经被释放（防止重复处理）
            if (targetItem.getPersistentData().getBoolean("Released")) {
                MeteorMod.LOGGER.debug("⚔️ [元素魔王] 物品已被释放");
                return;
            }

            ItemStack stack = targetItem.getItemStack();
            // An empty or air stack is not given away. Its entity is discarded and taken out of
            // all four handler lists instead.
            if (stack == null || stack.isEmpty() || stack.getItem() == Items.AIR) {
                MeteorMod.LOGGER.debug("⚔️ [元素魔王] 物品为空或空气，移除实体");
                targetItem.discard();
                telekinesisManager.getItemHandler().getManagedItems().remove(targetItem);
                telekinesisManager.getItemHandler().getSwordItems().remove(targetItem);
                telekinesisManager.getItemHandler().getTntItems().remove(targetItem);
                telekinesisManager.getItemHandler().getBlockItems().remove(targetItem);
                return;
            }

            // 检查是否已经被抢夺过
            if (targetItem.getPersistentData().getBoolean("Stolen")) {
                MeteorMod.LOGGER.debug("⚔️ [元素魔王] 物品已被夺取过了");
                return;
            }

            // 标记为已被抢夺
            targetItem.getPersistentData().putBoolean("Stolen", true);

            // 给玩家一份物品
            ItemStack stolen = stack.copy();

            // 获取物品的显示名称
            String itemDisplayName = stolen.getHoverName().getString();
            // The registry path is the fallback name used below when the display name is blank or
            // reads as air; it feeds only the log messages.
            String itemRegistryPath = BuiltInRegistries.ITEM.getKey(stolen.getItem()).getPath();

            // 如果显示名称是空气，使用注册名称
            String itemName = itemDisplayName;
            // Both the Chinese and the English name of air are checked.
            if (itemName.isEmpty() || itemName.equals("空气") || itemName.equals("Air")) {
                itemName = itemRegistryPath;
            }

            MeteorMod.LOGGER.debug("⚔️ [元素魔王] 夺取物品: {}", itemName);

            // If the inventory has no room, the copy drops as an item half a block above the
            // king's feet.
            if (!player.getInventory().add(stolen)) {
                ItemEntity itemEntity = new ItemEntity(this.level(), this.getX(), this.getY() + 0.5, this.getZ(), stolen);
                this.level().addFreshEntity(itemEntity);
            }

            // 标记为已释放并移除实体
            targetItem.getPersistentData().putBoolean("Released", true);
            // Flagged Released first, matching the filters at the top of this method, then
            // discarded and dropped from all four handler lists whichever of them held it.
            targetItem.discard();

            // 从管理列表中移除
            telekinesisManager.getItemHandler().getManagedItems().remove(targetItem);
            telekinesisManager.getItemHandler().getSwordItems().remove(targetItem);
            telekinesisManager.getItemHandler().getTntItems().remove(targetItem);
            telekinesisManager.getItemHandler().getBlockItems().remove(targetItem);

            // 播放效果
            this.level().playSound(null, this.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.5f, 1.0f);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT, this.getX(), this.getY() + 1, this.getZ(), 20, 0.5, 0.5, 0.5, 0.1);
            }

            MeteorMod.LOGGER.debug("⚔️ [元素魔王] 玩家 {} 用抢夺附魔夺取了物品: {}", player.getName().getString(), itemName);
        }
    }

    @Override
    public void die(DamageSource source) {
        // The base death logic runs first; the effects below are server-only.
        super.die(source);

        if (!level().isClientSide()) {
            ServerLevel serverLevel = (ServerLevel) level();
            Vec3 pos = this.position();
            ElementSkill element = getCurrentElement();

            // 生成爆炸效果
            serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y + 0.5, pos.z, 3, 0, 0, 0, 0);

            // 生成元素效果
            spawnDeathElementEffect(serverLevel, pos);

            // 生成火焰粒子
            for (int i = 0; i < 80; i++) {
                double angle = random.nextDouble() * 2 * Math.PI;
                double radius = 0.5 + random.nextDouble() * 3.5;
                double x = pos.x + Math.cos(angle) * radius;
                double z = pos.z + Math.sin(angle) * radius;
                double y = pos.y + 0.5 + random.nextDouble() * 2.5;

                serverLevel.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.1, 0.1, 0.1, 0.01);

                if (i % 2 == 0) {
                    serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y + 0.3, z, 2, 0.2, 0.2, 0.2, 0.05);
                }
            }

            // 生成烟雾
            for (int i = 0; i < 60; i++) {
                double angle = random.nextDouble() * 2 * Math.PI;
                double radius = 0.5 + random.nextDouble() * 4;
                double x = pos.x + Math.cos(angle) * radius;
                double z = pos.z + Math.sin(angle) * radius;
                double y = pos.y + random.nextDouble() * 3;

                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, x, y, z, 1, 0.1, 0.1, 0.1, 0.02);
            }

            // 伤害周围生物
            float explosionDamage = 20.0f;
            // Damage is 20 times max(0.2, 1 − d/5). At d 2 that is 12; at d 4.5 the raw multiplier
            // 0.1 is raised to 0.2, giving 4. Entities in the box corners beyond 5 blocks also
            // take 4. Kings are excluded, and the explosion source has no entity behind it.
            float explosionRadius = 5.0f;

            AABB aabb = new AABB(pos.x - explosionRadius, pos.y - explosionRadius, pos.z - explosionRadius,
                    pos.x + explosionRadius, pos.y + explosionRadius, pos.z + explosionRadius);

            // The blast hits every living entity in the 10-block box, player or not.
            for (LivingEntity entity : serverLevel.getEntitiesOfClass(LivingEntity.class, aabb)) {
                if (entity != this && !(entity instanceof ElementalCreeperKingEntity)) {
                    double distance = entity.distanceTo(this);
                    float multiplier = 1.0f - (float)(distance / explosionRadius);
                    entity.hurt(this.damageSources().explosion(null, null), explosionDamage * Math.max(0.2f, multiplier));
                }
            }

            // 播放音效
            serverLevel.playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 3.0f, 0.5f + random.nextFloat() * 0.5f);
            serverLevel.playSound(null, blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 2.0f, 0.8f + random.nextFloat() * 0.4f);

            // 释放所有悬浮物体
            if (telekinesisManager != null) {
                // Held items are released after the blast damage has been dealt.
                telekinesisManager.releaseAll();
            }

            // 广播死亡消息
            String elementIcon = element.getIcon();
            // The icon comes from the element current at death and is broadcast to every player in
            // this level.
            serverLevel.players().forEach(p -> p.sendSystemMessage(Component.literal("§c💥 [元素魔王] " + elementIcon + " 嘶嘶... 元素之力爆发了！")));

            MeteorMod.LOGGER.debug("💥 [元素魔王] 在 {} 爆炸了！元素: {}", pos, element.getName());
        }
    }

    /**
     * Thunder and water are particles only. Fire sets every other living entity in a 10-block box
     * burning for 100 ticks, other kings included. Wind flings them outward.
     */
    private void spawnDeathElementEffect(ServerLevel level, Vec3 pos) {
        ElementSkill skill = getCurrentElement();

        switch (skill) {
            case THUNDER:
                for (int i = 0; i < 50; i++) {
                    double x = pos.x + (random.nextDouble() - 0.5) * 5;
                    double z = pos.z + (random.nextDouble() - 0.5) * 5;
                    double y = pos.y + random.nextDouble() * 3;
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 5, 0.3, 0.3, 0.3, 0.05);
                }
                break;
            case FIRE:
                for (int i = 0; i < 50; i++) {
                    double x = pos.x + (random.nextDouble() - 0.5) * 5;
                    double z = pos.z + (random.nextDouble() - 0.5) * 5;
                    double y = pos.y + random.nextDouble() * 3;
                    level.sendParticles(ParticleTypes.LAVA, x, y, z, 2, 0.3, 0.3, 0.3, 0.01);
                    level.sendParticles(ParticleTypes.FLAME, x, y, z, 3, 0.3, 0.3, 0.3, 0.01);
                }
                // Unlike the blast, this filter skips only this entity, so other kings are ignited
                // too.
                AABB fireAabb = new AABB(pos.x - 5, pos.y - 5, pos.z - 5, pos.x + 5, pos.y + 5, pos.z + 5);
                for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, fireAabb)) {
                    if (entity != this) {
                        entity.setRemainingFireTicks(100);
                    }
                }
                break;
            case WIND:
                for (int i = 0; i < 60; i++) {
                    double angle = random.nextDouble() * 2 * Math.PI;
                    double radius = random.nextDouble() * 4;
                    double x = pos.x + Math.cos(angle) * radius;
                    double z = pos.z + Math.sin(angle) * radius;
                    double y = pos.y + random.nextDouble() * 3;
                    level.sendParticles(ParticleTypes.CLOUD, x, y, z, 3, 0.3, 0.3, 0.3, 0.05);
                    level.sendParticles(ParticleTypes.SWEEP_ATTACK, x, y, z, 1, 0.5, 0.5, 0.5, 0.01);
                }
                // Sets velocity to twice the normalised direction horizontally and a flat 1.5
                // upward, overwriting any current motion.
                AABB windAabb = new AABB(pos.x - 5, pos.y - 5, pos.z - 5, pos.x + 5, pos.y + 5, pos.z + 5);
                for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, windAabb)) {
                    if (entity != this) {
                        Vec3 dir = entity.position().subtract(pos).normalize();
                        entity.setDeltaMovement(dir.x * 2, 1.5, dir.z * 2);
                    }
                }
                break;
            case WATER:
                for (int i = 0; i < 60; i++) {
                    double x = pos.x + (random.nextDouble() - 0.5) * 6;
                    double z = pos.z + (random.nextDouble() - 0.5) * 6;
                    double y = pos.y + random.nextDouble() * 4;
                    level.sendParticles(ParticleTypes.FALLING_WATER, x, y, z, 2, 0, 0, 0, 0);
                    level.sendParticles(ParticleTypes.BUBBLE, x, y, z, 3, 0.3, 0.3, 0.3, 0.1);
                }
                break;
        }
    }

    /**
     * Writes the synced state and skillCooldown. The other cooldowns, the combo state and
     * usedElements are not saved.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putString("CurrentElement", getCurrentElement().getName());
        compound.putBoolean("IsFlying", isFlying());
        compound.putBoolean("IsHostile", isHostile());
        compound.putInt("SkillCooldown", skillCooldown);
        compound.putInt("SwordStormUses", getSwordStormUses());
        if (ownerUUID != null) compound.putUUID(OWNER_UUID_TAG, ownerUUID);

        // 保存所有管理的掉落物
        if (telekinesisManager != null) {
            // Each live item is written by its own addAdditionalSaveData under Item_0 to
            // Item_(n−1), with Count n. Removed items are skipped without leaving gaps, because
            // count only advances when a tag is written.
            List<TelekinesisItemEntity> items = telekinesisManager.getItemHandler().getManagedItems();
            if (!items.isEmpty()) {
                CompoundTag itemsTag = new CompoundTag();
                int count = 0;
                for (TelekinesisItemEntity item : items) {
                    if (!item.isRemoved()) {
                        CompoundTag itemTag = new CompoundTag();
                        item.addAdditionalSaveData(itemTag);
                        itemsTag.put("Item_" + count, itemTag);
                        count++;
                    }
                }
                itemsTag.putInt("Count", count);
                compound.put("ManagedItems", itemsTag);
            }
        }
    }

    /**
     * A missing CurrentElement or SwordStormUses keeps the constructor's values. A missing
     * IsFlying or IsHostile reads as false.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        if (compound.contains("CurrentElement")) {
            setCurrentElement(compound.getString("CurrentElement"));
        }
        setFlying(compound.getBoolean("IsFlying"));
        // Sets the flag alone: the custom name was already read with the entity and is kept.
        this.entityData.set(DATA_IS_HOSTILE, compound.getBoolean("IsHostile"));
        // Reading an absent key gives 0, so the skill is ready at once.
        skillCooldown = compound.getInt("SkillCooldown");
        if (compound.contains("SwordStormUses")) {
            setSwordStormUses(compound.getInt("SwordStormUses"));
        }
        if (compound.contains(OWNER_UUID_TAG)) {
            ownerUUID = compound.getUUID(OWNER_UUID_TAG);
        }

        // 加载物品
        if (compound.contains("ManagedItems") && telekinesisManager != null) {
            // Each saved tag becomes a new TelekinesisItemEntity, restored from the tag, linked
            // back to this king, spawned into the level, added to the managed list and classified.
            // A missing Item_i key is skipped, and the log reports the saved Count.
            CompoundTag itemsTag = compound.getCompound("ManagedItems");
            int count = itemsTag.getInt("Count");
            for (int i = 0; i < count; i++) {
                String key = "Item_" + i;
                if (itemsTag.contains(key)) {
                    CompoundTag itemTag = itemsTag.getCompound(key);
                    TelekinesisItemEntity item = new TelekinesisItemEntity(ModEntities.TELEKINESIS_ITEM.get(), level());
                    item.readAdditionalSaveData(itemTag);
                    item.setOwnerUUID(this.getUUID());
                    item.setOwner(this);
                    level().addFreshEntity(item);
                    telekinesisManager.getItemHandler().getManagedItems().add(item);
                    telekinesisManager.getItemHandler().classifyItem(item);
                }
            }
            MeteorMod.LOGGER.info("📂 [元素魔王] 加载了 {} 个念力物品", count);
        }
    }

    /**
     * One controller with a 5-tick blend, run on the client from synced state. Flying takes
     * priority over walking. A swing counts as walking, so attacks play the walk clip; otherwise
     * the idle clip plays.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            if (isFlying()) {
                state.setAnimation(FLY);
            } else if (state.isMoving() || this.swinging) {
                state.setAnimation(WALK);
            } else {
                state.setAnimation(IDLE);
            }
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Starts from the creeper's attributes and overrides five of them: 100 health, speed 0.3, 12
     * attack damage for the melee goal, knockback resistance 0.9 and 8 armor.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Creeper.createAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.ARMOR, 8.0);
    }
}
