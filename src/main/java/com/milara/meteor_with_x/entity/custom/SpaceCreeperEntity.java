/*
 * Defines a creeper-based mob, animated through GeckoLib, that talks to players, can be hired for
 * diamonds as a guard, and keeps a three-strike tolerance for hits. Interaction sends each click
 * one of three ways: a shift-click with a diamond hires at once, a plain diamond steps through the
 * guard offer, and any other item opens the dialog. The dialog reads a per-player state map and
 * sends a packet to the client. The server-side tick counts down the talk, command, chat, anger
 * and guard-duration timers in a fixed order. While the mob is hired as a guard, the tick gives
 * nearby hostiles to nearby space creepers and tagged creepers, and when the hire expires it
 * detonates those tagged creepers. Synced boolean flags carry the talking, friend, guard, hired
 * and angry states to the client, where the animation controller reads the talking flag.
 */
package com.milara.meteor_with_x.entity.custom;

import com.milara.meteor_with_x.Config;
import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.advancement.ModAdvancements;
import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.network.OpenSpaceCreeperDialogPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Extends Creeper, but registerGoals does not call super, so the entity gets only the goals listed
 * there.
 */
public class SpaceCreeperEntity extends Creeper implements GeoEntity {
    /**
     * GeckoLib keeps this entity's animation state in this cache; getAnimatableInstanceCache
     * returns it.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * IDLE and WALK loop until they are replaced, while TALK plays once and is chosen for as long
     * as the synced talking flag is true.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation TALK = RawAnimation.begin().thenPlay("talk");

    // 命令逻辑
    private int commandCooldown = 0;
    /**
     * Ticks between command passes. When no hostile is found, commandNearbyCreepers returns
     * without setting the cooldown, so the scan runs again on the next tick.
     */
    private static final int COMMAND_COOLDOWN_MAX = 20;

    // 愤怒系统
    private static final EntityDataAccessor<Boolean> DATA_IS_ANGRY = SynchedEntityData.defineId(
            SpaceCreeperEntity.class, EntityDataSerializers.BOOLEAN
    );
    /**
     * Counts down from ANGER_DURATION after a qualifying player hit. While it is above zero and
     * the angry flag is set, the next player hit on a non-friend detonates the mob.
     */
    private int angerTimer = 0;
    /**
     * 100 ticks is five seconds at 20 ticks per second.
     */
    private static final int ANGER_DURATION = 100;

    // 攻击次数系统
    private int attackCount = 0;
    /**
     * A friend creeper's counter is shared by its owner and every other player. The hit that
     * brings it to this value detonates the mob, so with 3 the first two hits give warnings.
     */
    private static final int MAX_ATTACKS = 3;

    // 说话系统
    private static final EntityDataAccessor<Boolean> DATA_TALKING = SynchedEntityData.defineId(
            SpaceCreeperEntity.class, EntityDataSerializers.BOOLEAN
    );
    /**
     * The friend, guard and hired flags are synced entity data, so the client sees the same values
     * that the server logic checks.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_FRIEND = SynchedEntityData.defineId(
            SpaceCreeperEntity.class, EntityDataSerializers.BOOLEAN
    );
    private static final EntityDataAccessor<Boolean> DATA_IS_GUARD = SynchedEntityData.defineId(
            SpaceCreeperEntity.class, EntityDataSerializers.BOOLEAN
    );
    private static final EntityDataAccessor<Boolean> DATA_IS_HIRED = SynchedEntityData.defineId(
            SpaceCreeperEntity.class, EntityDataSerializers.BOOLEAN
    );

    /**
     * Written under OWNER_UUID_TAG only when it is set. It is read back only if the tag exists, so
     * a creeper with no owner keeps null.
     */
    private UUID ownerUUID = null;
    private static final String OWNER_UUID_TAG = "OwnerUUID";
    /**
     * Set to 40 by setTalking(true). When tick counts it down to zero, the talking flag clears and
     * the animation leaves TALK.
     */
    private int talkTimer = 0;
    /**
     * After an automatic chat it is set to 120 plus a random value from 0 to 159, giving 120 to
     * 279 ticks.
     */
    private int chatCooldown = 0;
    /**
     * Remaining hire time in ticks. Integer.MAX_VALUE marks an unlimited hire, and tick never
     * decrements that value.
     */
    private int guardDuration = 0;

    /**
     * Dialog progress kept per player UUID. It lives only in memory, because addAdditionalSaveData
     * does not write it, so every player reads as STATE_GREETING again after the entity is
     * reloaded.
     */
    private final Map<UUID, Integer> playerDialogState = new HashMap<>();

    /**
     * Values stored in playerDialogState. openDialog maps each value to a message key and an
     * action string, and STATE_GOODBYE, like any unknown value, falls to the switch default.
     */
    public static final int STATE_GREETING = 0;
    public static final int STATE_INTRODUCE = 1;
    public static final int STATE_PLANET_QUESTION = 2;
    public static final int STATE_PLANET_ANSWER = 3;
    public static final int STATE_FRIEND_OFFER = 4;
    public static final int STATE_FRIEND_ACCEPT = 5;
    public static final int STATE_FRIEND_REJECT = 6;
    public static final int STATE_GUARD_OFFER = 7;
    public static final int STATE_GUARD_ACCEPT = 8;
    public static final int STATE_GUARD_REJECT = 9;
    public static final int STATE_GUARD_HIRED = 10;
    public static final int STATE_FRIEND_CHAT = 11;
    public static final int STATE_GOODBYE = 12;

    /**
     * Translation keys for idle friend chat. autoChat, openDialog and getRandomDialogKey pick one
     * uniformly at random.
     */
    private static final String[] FRIEND_CHATS = {
            "dialog.meteor_with_x.creeper.friend.chat1",
            "dialog.meteor_with_x.creeper.friend.chat2",
            "dialog.meteor_with_x.creeper.friend.chat3",
            "dialog.meteor_with_x.creeper.friend.chat4",
            "dialog.meteor_with_x.creeper.friend.chat5"
    };

    /**
     * Translation keys used instead of the friend chat while a player's state is
     * STATE_GUARD_HIRED.
     */
    private static final String[] GUARD_CHATS = {
            "dialog.meteor_with_x.creeper.guard.chat1",
            "dialog.meteor_with_x.creeper.guard.chat2",
            "dialog.meteor_with_x.creeper.guard.chat3"
    };

    public SpaceCreeperEntity(EntityType<? extends SpaceCreeperEntity> type, Level level) {
        super(type, level);
        // The glowing tag is set on every new instance. releaseAllControlledCreepers clears the
        // same tag on freed creepers.
        this.setGlowingTag(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Every accessor this class reads must be defined here, after the superclass entries;
        // entityData.get on an undefined accessor fails.
        super.defineSynchedData(builder);
        builder.define(DATA_TALKING, false);
        builder.define(DATA_IS_FRIEND, false);
        builder.define(DATA_IS_GUARD, false);
        builder.define(DATA_IS_HIRED, false);
        builder.define(DATA_IS_ANGRY, false);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        if (this.ownerUUID != null) {
            compound.putUUID(OWNER_UUID_TAG, this.ownerUUID);
        }
        compound.putBoolean("IsFriend", this.isFriend());
        compound.putBoolean("IsGuard", this.isGuard());
        compound.putBoolean("IsHired", this.isHired());
        compound.putInt("GuardDuration", this.guardDuration);
        compound.putInt("AngerTimer", this.angerTimer);
        compound.putBoolean("IsAngry", this.isAngry());
        compound.putInt("AttackCount", this.attackCount);
    }

    /**
     * The setters run first and the raw fields are read afterwards, and the order matters.
     * setHired(true) recomputes guardDuration from config and zeroes attackCount, and the later
     * reads put back the saved remaining time and hit count. Keys missing from the tag read as
     * false or 0.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        if (compound.contains(OWNER_UUID_TAG)) {
            this.ownerUUID = compound.getUUID(OWNER_UUID_TAG);
        }
        this.setFriend(compound.getBoolean("IsFriend"));
        this.setGuard(compound.getBoolean("IsGuard"));
        this.setHired(compound.getBoolean("IsHired"));
        this.guardDuration = compound.getInt("GuardDuration");
        this.angerTimer = compound.getInt("AngerTimer");
        this.setAngry(compound.getBoolean("IsAngry"));
        this.attackCount = compound.getInt("AttackCount");
    }

    public boolean isTalking() {
        return this.entityData.get(DATA_TALKING);
    }

    /**
     * Calling this with true while already talking restarts the 40-tick window instead of
     * extending it.
     */
    public void setTalking(boolean talking) {
        this.entityData.set(DATA_TALKING, talking);
        if (talking) {
            this.talkTimer = 40;
        } else {
            this.talkTimer = 0;
        }
    }

    public boolean isAngry() {
        return this.entityData.get(DATA_IS_ANGRY);
    }

    public void setAngry(boolean angry) {
        this.entityData.set(DATA_IS_ANGRY, angry);
    }

    public boolean isFriend() {
        return this.entityData.get(DATA_IS_FRIEND);
    }

    public void setFriend(boolean friend) {
        this.entityData.set(DATA_IS_FRIEND, friend);
    }

    public boolean isGuard() {
        return this.entityData.get(DATA_IS_GUARD);
    }

    /**
     * Every guard change, on or off, also strips automatic targeting goals through updateGuardAI.
     */
    public void setGuard(boolean guard) {
        this.entityData.set(DATA_IS_GUARD, guard);
        updateGuardAI();
    }

    public boolean isHired() {
        return this.entityData.get(DATA_IS_HIRED);
    }

    /**
     * The config value is in seconds and is converted to ticks at 20 per second, e.g. 600 s gives
     * 12000 ticks. A value of 0 or less is unlimited (Integer.MAX_VALUE). Hiring also clears the
     * hit counter, and un-hiring zeroes the duration.
     */
    public void setHired(boolean hired) {
        this.entityData.set(DATA_IS_HIRED, hired);

        if (hired) {
            this.attackCount = 0;
            int durationSeconds = Config.COMMON.guardDuration.get();

            this.guardDuration = durationSeconds <= 0 ? Integer.MAX_VALUE : durationSeconds * 20;
            MeteorMod.LOGGER.debug("✅ Guard hired for {} seconds ({} ticks)", durationSeconds, this.guardDuration);
        } else {
            this.guardDuration = 0;
        }

        updateGuardAI();
    }

    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
    }

    /**
     * Returns null when no owner is recorded or when that player is not in this entity's current
     * level.
     */
    public Player getOwner() {
        if (this.ownerUUID == null) return null;
        return this.level().getPlayerByUUID(this.ownerUUID);
    }

    /**
     * Runs on every guard or hire change, whatever the new value. It removes every
     * NearestAttackableTargetGoal from the target selector, so this mob is left only with targets
     * set by setTarget calls.
     */
    public void updateGuardAI() {
        // 移除自动索敌目标
        this.targetSelector.getAvailableGoals().removeIf(g -> g.getGoal() instanceof NearestAttackableTargetGoal);
    }

    @Override
    protected void registerGoals() {
        // A lower number means a higher goal priority. The melee goal at priority 4 only chases a
        // target that was already assigned, and doHurtTarget deals damage only while the mob is
        // both guard and hired.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.2, true));
    }

    @Override
    public void tick() {
        super.tick();

        // All timer and AI logic runs on the server only. The client sees the results through the
        // synced flags.
        if (!this.level().isClientSide()) {
            if (talkTimer > 0) {
                talkTimer--;
                if (talkTimer == 0) {
                    setTalking(false);
                }
            }

            if (commandCooldown > 0) {
                commandCooldown--;
            }

            // A command pass happens only on a tick where the cooldown is zero. After a pass that
            // found hostiles, the cooldown is 20, so the next pass comes 20 ticks later.
            if (isGuard() && isHired() && commandCooldown == 0) {
                commandNearbyCreepers();
            }

            if (chatCooldown > 0) {
                chatCooldown--;
            }

            if (angerTimer > 0) {
                angerTimer--;
                // When anger runs out, the mob calms and, if it is still a friend, tells the
                // nearest player within 10 blocks, who need not be the one who hit it.
                if (angerTimer == 0) {
                    setAngry(false);
                    if (isFriend()) {
                        Player nearest = level().getNearestPlayer(this, 10.0);
                        if (nearest != null) {
                            nearest.sendSystemMessage(Component.translatable("dialog.meteor_with_x.creeper.calm"));
                        }
                    }
                }
            }

            // The MAX_VALUE check keeps an unlimited hire from ever counting down. A 600-second
            // hire, 12000 ticks, logs each time the remaining count is a multiple of 100.
            if (isHired() && guardDuration > 0 && guardDuration != Integer.MAX_VALUE) {
                guardDuration--;

                if (guardDuration % 100 == 0) {
                    MeteorMod.LOGGER.debug("⏱️ Guard duration remaining: {} ticks", guardDuration);
                }

                if (guardDuration == 0) {
                    MeteorMod.LOGGER.debug("💥 Guard expired! Releasing controlled creepers...");

                    // Tagged creepers are released and detonated before setHired(false). Owner,
                    // guard and friend flags are left as they were, so the owner still receives
                    // both messages.
                    releaseAllControlledCreepers();

                    setHired(false);

                    Player owner = getOwner();
                    if (owner != null) {
                        owner.sendSystemMessage(Component.translatable("dialog.meteor_with_x.creeper.guard.expired"));
                    }
                }
            }

            // Picks the closest survival or adventure player strictly within 8 blocks. autoChat
            // still decides whether that player's dialog state allows a line.
            if (isFriend() && chatCooldown == 0) {
                Player nearest = null;
                double nearestDist = 8.0;

                for (Player player : level().players()) {
                    if (player.isCreative() || player.isSpectator()) continue;
                    double dist = this.distanceTo(player);
                    if (dist < nearestDist) {
                        nearestDist = dist;
                        nearest = player;
                    }
                }

                if (nearest != null && nearestDist < 8.0) {
                    autoChat(nearest);
                }
            }
        }
    }

    /**
     * Frees every creeper within 64 blocks that carries the IsCommanderCreeper persistent flag,
     * leaving out space creepers and the elemental king type. It clears that creeper's command
     * tags and glow, stops its movement, then plays a sound, shows particles, makes a strength-3
     * explosion at its position and discards it.
     */
    private void releaseAllControlledCreepers() {
        Level level = level();

        List<Creeper> controlledCreepers = level.getEntitiesOfClass(
                Creeper.class,
                this.getBoundingBox().inflate(64.0),
                c -> c.isAlive() &&
                        !(c instanceof SpaceCreeperEntity) &&
                        !(c instanceof ElementalCreeperKingEntity) &&
                        c.getPersistentData().getBoolean("IsCommanderCreeper")
        );

        if (controlledCreepers.isEmpty()) return;

        for (Creeper creeper : controlledCreepers) {
            CompoundTag tag = creeper.getPersistentData();
            tag.remove("IsCommanderCreeper");
            tag.remove("CommanderUUID");
            tag.remove("OwnerUUID");
            tag.remove("CancelExplosion");

            creeper.setGlowingTag(false);
            creeper.setTarget(null);
            creeper.getNavigation().stop();

            if (!creeper.level().isClientSide()) {
                double x = creeper.getX();
                double y = creeper.getY();
                double z = creeper.getZ();

                creeper.playSound(SoundEvents.CREEPER_PRIMED, 1.0F, 0.5F);

                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 0.5, z, 1, 0, 0, 0, 0);
                    serverLevel.sendParticles(ParticleTypes.FLAME, x, y + 0.5, z, 30, 1.0, 1.0, 1.0, 0.1);
                }

                level.explode(creeper, x, y, z, 3.0f, Level.ExplosionInteraction.MOB);
                creeper.discard();
            }
        }

        Player owner = getOwner();
        if (owner != null) {
            // The count in the message is the size of the list found before the loop, so it
            // includes every creeper that was processed.
            owner.sendSystemMessage(Component.literal("§c[太空苦力怕] 嘶嘶！" + controlledCreepers.size() + " 个兄弟恢复自由并爆炸了！"));
        }
    }

    /**
     * Hostiles are non-creeper monsters found within the configured detection range. Helpers are
     * other space creepers plus tagged creepers within the separate command range. With no
     * helpers, this mob targets the first hostile in list order itself. Otherwise it hands out
     * hostiles and clears its own target.
     */
    private void commandNearbyCreepers() {
        Level level = level();
        double commandRange = Config.COMMON.guardCommandRange.get();
        double detectionRange = Config.COMMON.guardDetectionRange.get();

        List<Monster> hostiles = level.getEntitiesOfClass(
                Monster.class,
                this.getBoundingBox().inflate(detectionRange),
                mob -> mob.isAlive() &&
                        !(mob instanceof SpaceCreeperEntity) &&
                        !(mob instanceof ElementalCreeperKingEntity) &&
                        !(mob instanceof Creeper)
        );

        if (hostiles.isEmpty()) return;

        // Both queries search the same inflated box. The second query excludes SpaceCreeperEntity,
        // so no entity is added twice.
        List<Entity> allCreepers = new ArrayList<>();
        allCreepers.addAll(level.getEntitiesOfClass(
                SpaceCreeperEntity.class,
                this.getBoundingBox().inflate(commandRange),
                c -> c != this && c.isAlive()
        ));
        allCreepers.addAll(level.getEntitiesOfClass(
                Creeper.class,
                this.getBoundingBox().inflate(commandRange),
                c -> c.isAlive() &&
                        !(c instanceof SpaceCreeperEntity) &&
                        !(c instanceof ElementalCreeperKingEntity) &&
                        c.getPersistentData().getBoolean("IsCommanderCreeper")
        ));

        if (allCreepers.isEmpty()) {
            Monster target = hostiles.get(0);
            this.setTarget(target);
            commandCooldown = COMMAND_COOLDOWN_MAX;
            return;
        }

        // Assignment is greedy in list order: each hostile takes the nearest helper still free,
        // and that helper is removed. With 3 hostiles and 2 helpers, the third hostile gets no
        // helper because findNearestCreeper returns null on the empty list.
        for (Monster hostile : hostiles) {
            Entity assignedCreeper = findNearestCreeper(allCreepers, hostile.position());

            if (assignedCreeper != null) {
                if (assignedCreeper instanceof SpaceCreeperEntity spaceCreeper) {
                    spaceCreeper.setTarget(hostile);
                    spaceCreeper.setTalking(true);
                }
                else if (assignedCreeper instanceof Creeper vanillaCreeper) {
                    // With the hostile as its target the creeper walks there and its own swell
                    // starts on arrival.
                    vanillaCreeper.setTarget(hostile);
                    vanillaCreeper.getNavigation().moveTo(hostile, 1.2);
                }

                spawnCommandParticles(assignedCreeper.position(), hostile.position());
                assignedCreeper.playSound(SoundEvents.CREEPER_PRIMED, 0.3F, 0.8F + level.random.nextFloat() * 0.4F);

                allCreepers.remove(assignedCreeper);
            }
        }

        // After delegating, the guard clears its own target, so it does not chase hostiles that it
        // handed to helpers.
        this.setTarget(null);
        commandCooldown = COMMAND_COOLDOWN_MAX;
    }

    /**
     * Compares squared distances, which keep the same order as true distances without a square
     * root. When two are tied the earlier entity stays, and an empty list gives null.
     */
    private Entity findNearestCreeper(List<Entity> creepers, Vec3 targetPos) {
        Entity nearest = null;
        double nearestDist = Double.MAX_VALUE;

        for (Entity creeper : creepers) {
            double dist = creeper.position().distanceToSqr(targetPos);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = creeper;
            }
        }

        return nearest;
    }

    /**
     * Draws a trail of points from the helper toward the hostile. There are three points per
     * block, capped at 20: a 4.5-block gap gives 13 points and a 10-block gap gives 20. Because t
     * runs from 0 up to (count-1)/count, the trail stops short of the target. A gap under a third
     * of a block gives no trail, only the angry villager particles over the target.
     */
    private void spawnCommandParticles(Vec3 creeperPos, Vec3 targetPos) {
        if (this.level() instanceof ServerLevel serverLevel) {
            double distance = creeperPos.distanceTo(targetPos);
            int count = Math.min((int)(distance * 3), 20);

            for (int i = 0; i < count; i++) {
                double t = (double) i / count;
                double x = creeperPos.x + (targetPos.x - creeperPos.x) * t;
                double y = creeperPos.y + 0.5 + (targetPos.y - creeperPos.y) * t;
                double z = creeperPos.z + (targetPos.z - creeperPos.z) * t;

                serverLevel.sendParticles(ParticleTypes.NOTE, x, y + 0.3, z, 1,
                        (random.nextDouble() - 0.5) * 0.2, 0.05, (random.nextDouble() - 0.5) * 0.2, 0.1);

                // A flame is added at every third point, at i = 0, 3, 6 and so on.
                if (i % 3 == 0) {
                    serverLevel.sendParticles(ParticleTypes.FLAME, x, y + 0.5, z, 1,
                            0.05, 0.05, 0.05, 0.01);
                }
            }

            serverLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    targetPos.x, targetPos.y + 1.0, targetPos.z, 2, 0.3, 0.3, 0.3, 0.05);
        }
    }

    private void autoChat(Player player) {
        if (!this.isFriend()) return;

        String messageKey;
        int state = getDialogStateForPlayer(player);

        // Only hired, friend-chat or friend-accepted states produce a line. Other states return
        // before chatCooldown is set, so tick retries on the next tick.
        if (state == STATE_GUARD_HIRED) {
            messageKey = GUARD_CHATS[random.nextInt(GUARD_CHATS.length)];
        } else if (state == STATE_FRIEND_CHAT || state == STATE_FRIEND_ACCEPT) {
            messageKey = FRIEND_CHATS[random.nextInt(FRIEND_CHATS.length)];
        } else {
            return;
        }

        // The talking check comes after the state check. A mob that is still talking sends nothing
        // and leaves the cooldown at zero.
        if (isTalking()) return;

        player.sendSystemMessage(Component.translatable(messageKey));
        this.setTalking(true);

        this.chatCooldown = 120 + random.nextInt(160);

        this.playSound(SoundEvents.CREEPER_PRIMED, 0.2F, 0.5F + random.nextFloat() * 0.2F);
    }

    public int getDialogStateForPlayer(Player player) {
        // A player with no entry is treated as being at the greeting stage.
        return playerDialogState.getOrDefault(player.getUUID(), STATE_GREETING);
    }

    public void setDialogStateForPlayer(Player player, int state) {
        playerDialogState.put(player.getUUID(), state);
    }

    public String getRandomDialogKey() {
        return FRIEND_CHATS[random.nextInt(FRIEND_CHATS.length)];
    }

    // ========== 交互逻辑 ==========

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Checks run in order. The shift-plus-diamond test must come before the plain diamond
        // test, because a shift-click with a diamond would also match the second test.
        ItemStack stack = player.getItemInHand(hand);

        // Shift + 钻石 = 直接雇佣
        if (player.isShiftKeyDown() && stack.is(Items.DIAMOND)) {
            if (!this.level().isClientSide()) {
                handleDirectHire(player, stack);
            }
            // SUCCESS is returned on both sides for diamond clicks, but the hire logic runs only
            // on the server.
            return InteractionResult.SUCCESS;
        }

        // 普通钻石 = 对话中给钻石
        if (stack.is(Items.DIAMOND)) {
            if (!this.level().isClientSide()) {
                handleDiamondOffer(player, stack);
            }
            return InteractionResult.SUCCESS;
        }

        // 其他情况右键 = 打开对话
        if (!this.level().isClientSide()) {
            if (player instanceof ServerPlayer serverPlayer) {
                openDialog(serverPlayer);
            }
            return InteractionResult.SUCCESS;
        }

        // Only a client-side click with something other than a diamond reaches here and returns
        // PASS.
        return InteractionResult.PASS;
    }

    /**
     * Charges one diamond from the first inventory slot that holds diamonds, which need not be the
     * stack in hand; creative players pay nothing. It then sets the same hired, guard, friend,
     * owner and dialog state as a completed diamond offer, and adds heart particles.
     */
    private void handleDirectHire(Player player, ItemStack stack) {
        if (this.isHired()) {
            player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.creeper.guard.already"));
            return;
        }

        if (!player.getAbilities().instabuild) {
            boolean hasDiamond = false;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack invStack = player.getInventory().getItem(i);
                if (invStack.is(Items.DIAMOND)) {
                    hasDiamond = true;
                    break;
                }
            }

            if (!hasDiamond) {
                player.sendSystemMessage(Component.literal("§c[太空苦力怕] 嘶嘶... 你连钻石都没有就想雇佣我？"));
                return;
            }

            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack invStack = player.getInventory().getItem(i);
                if (invStack.is(Items.DIAMOND)) {
                    invStack.shrink(1);
                    break;
                }
            }
        }

        this.setHired(true);
        this.setGuard(true);
        this.setFriend(true);
        this.setOwnerUUID(player.getUUID());
        this.setDialogStateForPlayer(player, STATE_GUARD_HIRED);
        this.attackCount = 0;

        if (player instanceof ServerPlayer serverPlayer) {
            ModAdvancements.HIRE_CREEPER.get().trigger(serverPlayer);
        }

        player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.creeper.guard.hired"));
        this.setTalking(true);
        this.playSound(SoundEvents.CREEPER_PRIMED, 0.4F, 1.0F);

        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.HEART, this.getX(), this.getY() + 0.5, this.getZ(), 15, 0.5, 0.5, 0.5, 0.1);
        }
    }

    /**
     * Two steps: a diamond given in any state other than guard offer or guard accept only moves
     * the player to STATE_GUARD_OFFER. The next diamond hires the mob and takes one from the held
     * stack. For example, state 0 becomes 7 on the first click and 10 on the second.
     */
    private void handleDiamondOffer(Player player, ItemStack stack) {
        int state = getDialogStateForPlayer(player);

        // Only this player's state changes. Other players keep their own dialog stage even after
        // the mob is hired.
        if (state != STATE_GUARD_OFFER && state != STATE_GUARD_ACCEPT) {
            player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.creeper.guard.wait"));
            setDialogStateForPlayer(player, STATE_GUARD_OFFER);
        } else {
            if (this.isHired()) {
                player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.creeper.guard.already"));
                return;
            }

            if (!player.getAbilities().instabuild) {
                if (!stack.is(Items.DIAMOND) || stack.getCount() < 1) {
                    player.sendSystemMessage(Component.literal("§c[太空苦力怕] 嘶嘶... 你没有钻石！"));
                    return;
                }
                stack.shrink(1);
            }

            this.setHired(true);
            this.setGuard(true);
            this.setFriend(true);
            this.setOwnerUUID(player.getUUID());
            this.setDialogStateForPlayer(player, STATE_GUARD_HIRED);
            this.attackCount = 0;

            if (player instanceof ServerPlayer serverPlayer) {
                ModAdvancements.HIRE_CREEPER.get().trigger(serverPlayer);
            }

            player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.creeper.guard.hired"));
            this.setTalking(true);
            this.playSound(SoundEvents.CREEPER_PRIMED, 0.4F, 1.0F);
        }
    }

    /**
     * Does nothing when the dialog config option is off. It sends the line for the current state
     * in chat and then sends the packet. It reads the state but never advances it.
     */
    private void openDialog(ServerPlayer player) {
        if (!Config.COMMON.enableCreeperDialog.get()) return;

        int currentState = getDialogStateForPlayer(player);
        String messageKey;
        String actionType;

        switch (currentState) {
            case STATE_GREETING:
                messageKey = "dialog.meteor_with_x.creeper.greeting";
                actionType = "GREET";
                break;
            case STATE_INTRODUCE:
                messageKey = "dialog.meteor_with_x.creeper.introduce";
                actionType = "INTRODUCE";
                break;
            case STATE_PLANET_QUESTION:
                messageKey = "dialog.meteor_with_x.creeper.planet_question";
                actionType = "PLANET_QUESTION";
                break;
            case STATE_PLANET_ANSWER:
                messageKey = "dialog.meteor_with_x.creeper.planet_answer";
                actionType = "PLANET_ANSWER";
                break;
            case STATE_FRIEND_OFFER:
                messageKey = "dialog.meteor_with_x.creeper.friend_offer";
                actionType = "FRIEND_OFFER";
                break;
            case STATE_FRIEND_ACCEPT:
                messageKey = "dialog.meteor_with_x.creeper.friend_accept";
                actionType = "FRIEND_ACCEPT";
                break;
            case STATE_FRIEND_REJECT:
                messageKey = "dialog.meteor_with_x.creeper.friend_reject";
                actionType = "FRIEND_REJECT";
                break;
            case STATE_GUARD_OFFER:
                messageKey = "dialog.meteor_with_x.creeper.guard_offer";
                actionType = "GUARD_OFFER";
                break;
            case STATE_GUARD_ACCEPT:
                messageKey = "dialog.meteor_with_x.creeper.guard_accept";
                actionType = "GUARD_ACCEPT";
                break;
            case STATE_GUARD_REJECT:
                messageKey = "dialog.meteor_with_x.creeper.guard_reject";
                actionType = "GUARD_REJECT";
                break;
            case STATE_GUARD_HIRED:
                messageKey = GUARD_CHATS[random.nextInt(GUARD_CHATS.length)];
                actionType = "GUARD_HIRED";
                break;
            case STATE_FRIEND_CHAT:
                messageKey = FRIEND_CHATS[random.nextInt(FRIEND_CHATS.length)];
                actionType = "FRIEND_CHAT";
                break;
            default:
                messageKey = "dialog.meteor_with_x.creeper.goodbye";
                actionType = "GOODBYE";
                break;
        }

        player.sendSystemMessage(Component.translatable(messageKey));
        this.setTalking(true);
        this.playSound(SoundEvents.CREEPER_PRIMED, 0.2F, 0.5F + random.nextFloat() * 0.2F);

        OpenSpaceCreeperDialogPacket packet = new OpenSpaceCreeperDialogPacket(
                this.getUUID(),
                this.getCustomName() != null ? this.getCustomName().getString() : "太空苦力怕",
                actionType
        );
        player.connection.send(packet);
    }

    // ========== 战斗逻辑 ==========

    @Override
    public boolean doHurtTarget(Entity target) {
        // Melee hits deal damage only while the mob is both guard and hired; otherwise the attack
        // reports a miss.
        if (this.isGuard() && this.isHired()) {
            return super.doHurtTarget(target);
        }
        return false;
    }

    /**
     * Non-player damage, damage on the client, and damage to a dying mob all go straight to the
     * superclass. Player hits split into three cases: friend, angry non-friend, and neutral first
     * hit.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!this.level().isClientSide() && !this.isDeadOrDying()) {
            Entity attacker = source.getEntity();

            // ========== 处理玩家伤害 ==========
            if (attacker instanceof Player player) {
                // 1. 已好友状态
                if (this.isFriend()) {
                    // 被主人攻击 → 第三次时爆炸
                    if (this.ownerUUID != null && player.getUUID().equals(this.ownerUUID)) {
                        // Owner hits below the limit return true without calling super, so the
                        // owner deals no damage. The counts run 1 (two chances left), 2 (one
                        // left), then 3, which detonates the mob.
                        this.attackCount++;
                        int remaining = MAX_ATTACKS - this.attackCount;

                        if (this.attackCount >= MAX_ATTACKS) {
                            player.sendSystemMessage(Component.literal("§c[太空苦力怕] 嘶嘶！事不过三！你背叛了我的信任！"));
                            this.ignite();
                            this.level().explode(this, this.getX(), this.getY(), this.getZ(), 4.0F, Level.ExplosionInteraction.MOB);
                            this.discard();
                            return false;
                        } else {
                            player.sendSystemMessage(Component.literal("§e[太空苦力怕] 嘶嘶... 主人你打我！还有 " + remaining + " 次机会..."));
                            this.setTalking(true);
                            this.playSound(SoundEvents.CREEPER_HURT, 0.5F, 0.8F);
                            return true;
                        }
                    }
                    // 普通好友被攻击
                    else {
                        // Non-owner hits on a friend do take damage. Each one also restarts the
                        // 100-tick anger window.
                        this.attackCount++;
                        int remaining = MAX_ATTACKS - this.attackCount;

                        if (this.attackCount >= MAX_ATTACKS) {
                            player.sendSystemMessage(Component.literal("§c[太空苦力怕] 嘶嘶！事不过三！你激怒了我！"));
                            this.ignite();
                            this.level().explode(this, this.getX(), this.getY(), this.getZ(), 4.0F, Level.ExplosionInteraction.MOB);
                            this.discard();
                            return false;
                        } else {
                            player.sendSystemMessage(Component.literal("§e[太空苦力怕] 嘶嘶... 你攻击了我 " + this.attackCount + " 次，还有 " + remaining + " 次机会..."));
                            this.setTalking(true);
                            this.playSound(SoundEvents.CREEPER_HURT, 0.5F, 0.8F);
                            this.setAngry(true);
                            this.angerTimer = ANGER_DURATION;
                            return super.hurt(source, amount);
                        }
                    }
                }

                // 2. 仇恨状态
                if (this.angerTimer > 0 && this.isAngry()) {
                    this.ignite();
                    this.level().explode(this, this.getX(), this.getY(), this.getZ(), 4.0F, Level.ExplosionInteraction.MOB);
                    this.discard();
                    return super.hurt(source, amount);
                }

                // 3. 中立状态首次攻击 → 直接进入仇恨，不爆炸
                player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.creeper.first.hurt"));
                this.setTalking(true);
                this.playSound(SoundEvents.CREEPER_HURT, 0.5F, 0.8F);
                this.setAngry(true);
                this.angerTimer = ANGER_DURATION;
                return super.hurt(source, amount);
            }
        }

        return super.hurt(source, amount);
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Runs on the client from synced data. TALK wins over movement, and the 5 is the
        // transition length in ticks between animations.
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            if (isTalking()) {
                state.setAnimation(TALK);
                return PlayState.CONTINUE;
            }

            if (state.isMoving()) {
                state.setAnimation(WALK);
            } else {
                state.setAnimation(IDLE);
            }
            return PlayState.CONTINUE;
        }));
    }

    /**
     * Returns false for the elemental king type, for an entity that is dead or removed, and while
     * the Evolving persistent flag is set. That flag is set by markEvolving and cleared by
     * resetEvolving.
     */
    public boolean canEvolveByLightning() {
        if (this.getType() == ModEntities.ELEMENTAL_CREEPER_KING.get()) return false;
        if (!this.isAlive() || this.isRemoved()) return false;
        if (this.getPersistentData().getBoolean("Evolving")) return false;
        return true;
    }

    public void markEvolving() {
        this.getPersistentData().putBoolean("Evolving", true);
    }

    public void resetEvolving() {
        this.getPersistentData().remove("Evolving");
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Starts from the Creeper attributes and overrides health, speed and attack damage. The attack
     * damage is what doHurtTarget applies through the superclass while the mob is hired.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Creeper.createAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 4.0);
    }
}
