/*
 * Mixes into vanilla creepers so a player can hire one as a commander. Hiring stores a flag and
 * owner id in the creeper's persistent data, either through a crouching diamond right-click or
 * through a nearby hired guard space creeper negotiating with its owner's diamond. The replaced
 * target goals read that flag on every evaluation. So does the setTarget hook, which turns
 * commanders away from players and allies, and the explosion hook, which stops a commander's blast
 * from breaking blocks. Each hook returns early for elemental creeper king instances, leaving
 * their behaviour untouched.
 */
package com.milara.meteor_with_x.mixin;

import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Creeper.class)
public class CreeperMixin {

    /**
     * 拦截苦力怕的右键交互，实现钻石驯服逻辑
     */
    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void onMobInteract(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        // The mixin class is not a Creeper at compile time, so it is cast through Object to reach
        // the target instance; every hook opens with the same cast.
        Creeper creeper = (Creeper) (Object) this;

        // 跳过元素苦力怕王
        if (creeper instanceof ElementalCreeperKingEntity) {
            // Returning without setting a value lets the normal interaction run.
            return;
        }

        ItemStack stack = player.getItemInHand(hand);

        // 检查玩家是否蹲下 + 手持钻石
        if (player.isCrouching() && stack.is(Items.DIAMOND)) {
            // The client only answers success; the server alone hires, takes the diamond and talks.
            if (creeper.level().isClientSide()) {
                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }

            // Persistent data is saved with the entity, so the commander flag and owner survive
            // reloads.
            CompoundTag tag = creeper.getPersistentData();

            // 检查是否已经是指挥官苦力怕
            if (tag.getBoolean("IsCommanderCreeper")) {
                // Any creeper already flagged answers this way and keeps the diamond; its owner is
                // not changed to the new player.
                player.sendSystemMessage(Component.literal("§e[苦力怕] 嘶嘶... 我已经是你的了！"));
                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }

            // 检查附近是否有太空苦力怕在执勤
            SpaceCreeperEntity nearbySpaceCreeper = findNearbySpaceCreeper(creeper, 16.0);
            // While a hired guard space creeper is within 16 blocks, hand hiring is refused and
            // recruitment is left to the negotiation in the player target filter.
            if (nearbySpaceCreeper != null && nearbySpaceCreeper.isHired() && nearbySpaceCreeper.isGuard()) {
                // 附近有执勤的太空苦力怕，无法驯服
                player.sendSystemMessage(Component.literal("§e[苦力怕] 嘶嘶... 你的太空苦力怕会处理这件事！"));
                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }

            // 检查钻石
            if (!player.getAbilities().instabuild) {
                boolean hasDiamond = false;
                int diamondSlot = -1;
                // The whole container is scanned in slot order, and the first diamond found is the
                // one spent, which need not be the held stack.
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    ItemStack invStack = player.getInventory().getItem(i);
                    if (invStack.is(Items.DIAMOND)) {
                        hasDiamond = true;
                        diamondSlot = i;
                        break;
                    }
                }

                if (!hasDiamond) {
                    player.sendSystemMessage(Component.literal("§c[苦力怕] 嘶嘶... 你没有钻石！"));
                    cir.setReturnValue(InteractionResult.SUCCESS);
                    return;
                }

                // 消耗一个钻石
                player.getInventory().getItem(diamondSlot).shrink(1);
            }

            // 成为指挥官苦力怕
            tag.putBoolean("IsCommanderCreeper", true);
            // OwnerUUID is what the priority 3 goal compares against when picking monsters that
            // threaten the owner.
            tag.putUUID("OwnerUUID", player.getUUID());

            // 停止攻击
            creeper.setTarget(null);
            creeper.getNavigation().stop();
            // A swell direction of -1 makes the fuse count back down, defusing a creeper that was
            // already ignited.
            creeper.setSwellDir(-1);

            // 发光
            creeper.setGlowingTag(true);

            // 特效
            creeper.playSound(SoundEvents.CREEPER_PRIMED, 0.5f, 1.2f + creeper.getRandom().nextFloat() * 0.3f);
            // The client returned earlier, so this binds the ServerLevel needed for sendParticles:
            // 15 hearts spread 0.5 on each axis at speed 0.1.
            if (creeper.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.HEART,
                        creeper.getX(), creeper.getY() + 0.5, creeper.getZ(),
                        15, 0.5, 0.5, 0.5, 0.1);
            }

            player.sendSystemMessage(Component.literal("§a[苦力怕] 嘶嘶！消耗一颗钻石，你雇佣了我！"));
            cir.setReturnValue(InteractionResult.SUCCESS);
        }
    }

    /**
     * 修改苦力怕目标选择器
     * 1. 普通苦力怕会和太空苦力怕谈判
     * 2. 指挥官苦力怕会攻击恶性生物和以主人为目标的怪物
     */
    @Inject(method = "registerGoals", at = @At("RETURN"))
    private void onRegisterGoals(CallbackInfo ci) {
        Creeper creeper = (Creeper) (Object) this;

        // 跳过元素苦力怕王
        if (creeper instanceof ElementalCreeperKingEntity) {
            return;
        }

        // The filtered player goal below replaces vanilla's, which would still target players.
        creeper.targetSelector.getAvailableGoals().removeIf(g -> g.getGoal() instanceof NearestAttackableTargetGoal);

        // 优先级 1: 普通苦力怕攻击玩家（排除有执勤太空苦力怕保护的玩家）
        creeper.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(creeper, Player.class, 10, true, false,
                (target) -> {
                    CompoundTag tag = creeper.getPersistentData();
                    if (tag.getBoolean("IsCommanderCreeper")) {
                        return false; // 指挥官苦力怕不攻击玩家
                    }
                    // 普通苦力怕：附近有执勤的太空苦力怕时先谈判
                    SpaceCreeperEntity nearbySpaceCreeper = findNearbySpaceCreeper(creeper, 16.0);
                    if (nearbySpaceCreeper != null && nearbySpaceCreeper.isHired() && nearbySpaceCreeper.isGuard()) {
                        // 与太空苦力怕谈判
                        negotiateWithSpaceCreeper(creeper, nearbySpaceCreeper);
                        return false; // 暂时不攻击，等谈判结果
                    }
                    // A wild creeper with no hired guard within 16 blocks keeps hunting any
                    // player.
                    return true;
                }));

        // 优先级 2: 指挥官苦力怕攻击恶性生物（排除 SpaceCreeper、苦力怕、玩家、元素苦力怕）
        creeper.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(creeper, Monster.class, 10, true, false,
                (target) -> {
                    CompoundTag tag = creeper.getPersistentData();
                    // Other creepers are excluded below, including other commanders, so hired
                    // creepers do not pick each other here.
                    if (!tag.getBoolean("IsCommanderCreeper")) {
                        return false; // 非指挥官苦力怕不攻击
                    }
                    // 排除元素苦力怕王
                    if (target instanceof ElementalCreeperKingEntity) {
                        return false;
                    }
                    // 只攻击 Monster，排除 Creeper、SpaceCreeper、Player
                    return target instanceof Monster &&
                           !(target instanceof Player) &&
                           !(target instanceof Creeper) &&
                           !(target instanceof SpaceCreeperEntity);
                }));

        // 优先级 3: 指挥官苦力怕攻击以主人为目标的怪物（排除元素苦力怕）
        creeper.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(creeper, LivingEntity.class, 8, true, false,
                (target) -> {
                    // Accepts only a monster whose current target is the owner, and a commander
                    // without OwnerUUID accepts nothing. Unlike priority 2, creepers are not
                    // excluded, so a wild creeper chasing the owner passes while the same creeper
                    // chasing another player fails.
                    CompoundTag tag = creeper.getPersistentData();
                    if (!tag.getBoolean("IsCommanderCreeper")) {
                        return false; // 非指挥官苦力怕不攻击
                    }
                    // 排除元素苦力怕王
                    if (target instanceof ElementalCreeperKingEntity) {
                        return false;
                    }
                    // 检查该怪物是否正在攻击主人
                    if (target instanceof Monster monster) {
                        LivingEntity targetAttacking = monster.getTarget();
                        if (targetAttacking instanceof Player player) {
                            CompoundTag ownerTag = creeper.getPersistentData();
                            if (ownerTag.contains("OwnerUUID")) {
                                UUID ownerUUID = ownerTag.getUUID("OwnerUUID");
                                return player.getUUID().equals(ownerUUID);
                            }
                        }
                    }
                    return false;
                }));
    }

    /**
     * 查找附近的太空苦力怕
     */
    @Unique
    private SpaceCreeperEntity findNearbySpaceCreeper(Creeper creeper, double range) {
        // Returns the first match in the level's lookup order, not the nearest; the box is the
        // bounding box grown by range on every side, a cube rather than a sphere.
        for (SpaceCreeperEntity spaceCreeper : creeper.level().getEntitiesOfClass(SpaceCreeperEntity.class,
                creeper.getBoundingBox().inflate(range), e -> e.isAlive() && e.isHired() && e.isGuard())) {
            // 排除元素苦力怕王
            if (spaceCreeper.getType() == ModEntities.ELEMENTAL_CREEPER_KING.get()) {
                continue;
            }
            return spaceCreeper;
        }
        return null;
    }

    /**
     * 与太空苦力怕谈判
     */
    @Unique
    private void negotiateWithSpaceCreeper(Creeper creeper, SpaceCreeperEntity spaceCreeper) {
        // 排除元素苦力怕王
        if (spaceCreeper.getType() == ModEntities.ELEMENTAL_CREEPER_KING.get()) {
            return;
        }
        if (spaceCreeper.isHired() && spaceCreeper.isGuard()) {
            // 检查是否已经是指挥官苦力怕
            CompoundTag tag = creeper.getPersistentData();
            // A creeper hired earlier is left as is, so the owner is charged once.
            if (tag.getBoolean("IsCommanderCreeper")) {
                return;
            }

            // 需要玩家给钻石才能成为指挥官苦力怕
            Player owner = spaceCreeper.getOwner();
            // With no owner there is nobody to charge, so negotiation ends without a message.
            if (owner == null) {
                return;
            }

            // 检查玩家是否有钻石
            boolean hasDiamond = false;
            int diamondSlot = -1;
            for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
                ItemStack stack = owner.getInventory().getItem(i);
                if (stack.is(Items.DIAMOND)) {
                    hasDiamond = true;
                    diamondSlot = i;
                    break;
                }
            }

            // Here the diamond check comes before the creative test, so a creative owner still
            // needs a diamond in the inventory but keeps it.
            if (!hasDiamond) {
                // 没有钻石，无法谈判
                owner.sendSystemMessage(Component.literal("§c[太空苦力怕] 嘶嘶... 没有钻石，野生苦力怕不愿意加入我们..."));
                return;
            }

            // 消耗钻石
            if (!owner.getAbilities().instabuild) {
                owner.getInventory().getItem(diamondSlot).shrink(1);
            }

            // 成为指挥官苦力怕
            tag.putBoolean("IsCommanderCreeper", true);
            // CommanderUUID records the recruiting guard; OwnerUUID is the guard's owner, so
            // priority 3 defends that player.
            tag.putUUID("CommanderUUID", spaceCreeper.getUUID());
            tag.putUUID("OwnerUUID", owner.getUUID());

            // 停止攻击
            creeper.setTarget(null);
            // These are the same defusing steps as hand hiring, but no particles are sent and the
            // sound is quieter.
            creeper.getNavigation().stop();
            creeper.setSwellDir(-1);

            // 发光
            creeper.setGlowingTag(true);

            // 特效
            creeper.playSound(SoundEvents.CREEPER_PRIMED, 0.4f, 1.2f + creeper.getRandom().nextFloat() * 0.3f);

            owner.sendSystemMessage(Component.literal("§a[太空苦力怕] 嘶嘶！消耗了一颗钻石，野生苦力怕加入了我们！"));
        }
    }

    /**
     * 指挥官苦力怕爆炸不破坏方块
     */
    @Inject(method = "explodeCreeper", at = @At("HEAD"), cancellable = true)
    private void onExplodeCreeper(CallbackInfo ci) {
        Creeper creeper = (Creeper) (Object) this;

        // 跳过元素苦力怕王
        if (creeper instanceof ElementalCreeperKingEntity) {
            return;
        }

        CompoundTag tag = creeper.getPersistentData();

        if (tag.getBoolean("IsCommanderCreeper")) {
            // 指挥官苦力怕的自爆：无破坏力
            ci.cancel();
            if (!creeper.level().isClientSide()) {
                // 制造小爆炸效果但不破坏
                creeper.level().explode(creeper, creeper.getX(), creeper.getY(), creeper.getZ(),
                        2.0F, Level.ExplosionInteraction.NONE);
                creeper.discard();
            }
        }
    }

    /**
     * 修改指挥官苦力怕的目标选择，排除玩家、Space Creeper 和元素苦力怕王
     */
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void onSetTarget(LivingEntity target, CallbackInfo ci) {
        Creeper creeper = (Creeper) (Object) this;

        // 跳过元素苦力怕王
        if (creeper instanceof ElementalCreeperKingEntity) {
            return;
        }

        // Wild creepers pass through untouched; only commanders are filtered.
        CompoundTag tag = creeper.getPersistentData();
        if (tag.getBoolean("IsCommanderCreeper")) {
            // 指挥官苦力怕不能攻击玩家
            if (target instanceof Player) {
                // Cancelling keeps the old target. The replacement search then calls setTarget
                // again, which re-enters this hook and passes, because the chosen entity is never
                // a player, creeper, space creeper or king.
                ci.cancel();
                // 找另一个敌人
                findNewEnemyTarget(creeper);
                return;
            }
            // 指挥官苦力怕不能攻击 Space Creeper
            if (target instanceof SpaceCreeperEntity) {
                ci.cancel();
                findNewEnemyTarget(creeper);
                return;
            }
            // 指挥官苦力怕不能攻击元素苦力怕王
            if (target instanceof ElementalCreeperKingEntity) {
                ci.cancel();
                findNewEnemyTarget(creeper);
                return;
            }
        }
    }

    /**
     * 为指挥官苦力怕寻找新的敌人目标
     */
    @Unique
    private void findNewEnemyTarget(Creeper creeper) {
        LivingEntity nearestEnemy = null;
        // Starting at 16 with a strict less-than means only monsters closer than 16 blocks count;
        // one at distance 20 near a corner of the search box is skipped.
        double nearestDist = 16.0;

        for (LivingEntity entity : creeper.level().getEntitiesOfClass(LivingEntity.class,
                creeper.getBoundingBox().inflate(16.0))) {
            // 排除友方
            if (entity instanceof Player) continue;
            // The creeper itself is in the list and is skipped here, along with every other
            // creeper.
            if (entity instanceof Creeper) continue;
            if (entity instanceof SpaceCreeperEntity) continue;
            if (entity instanceof ElementalCreeperKingEntity) continue;

            // 只攻击 Monster
            if (entity instanceof Monster) {
                double dist = creeper.distanceTo(entity);
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearestEnemy = entity;
                }
            }
        }

        // If no monster qualifies, the target stays as it was before the cancelled call.
        if (nearestEnemy != null) {
            creeper.setTarget(nearestEnemy);
        }
    }
}
