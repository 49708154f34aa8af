/*
 * Runs the boss's telekinetic attacks using the floating items that TelekinesisItemHandler
 * supplies. The owner calls tick once per game tick to run down a shared cooldown. Each call to
 * smartAttack picks one attack: a sword volley or sword strikes when swords exist, otherwise TNT,
 * then a block ring, then throwing any other items. Only the two sword attacks set the cooldown,
 * so the TNT, block and item attacks can repeat on the next call. Each attack discards the managed
 * entities it uses up and removes them from the lists returned by the handler's getters.
 */
package com.milara.meteor_with_x.entity.ai.telekinesis;

import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.TelekinesisItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 攻击处理器
 * 管理元素魔王的智能攻击和万剑归宗技能
 */
public class TelekinesisAttackHandler {
    
    /**
     * The boss that owns this handler. It supplies the level, the random source, the attack damage
     * attribute, the damage sources and the sword storm use count.
     */
    private final ElementalCreeperKingEntity creeper;
    /**
     * Supplies the sword, TNT, block and managed item lists that every attack reads and prunes.
     */
    private final TelekinesisItemHandler itemHandler;
    
    // 攻击冷却
    private int attackCooldown = 0;
    
    // 连续攻击计数
    private int swordsLaunched = 0;
    private boolean isMassAttack = false;
    
    public TelekinesisAttackHandler(ElementalCreeperKingEntity creeper, TelekinesisItemHandler itemHandler) {
        this.creeper = creeper;
        this.itemHandler = itemHandler;
    }
    
    /**
     * 每tick调用
     */
    public void tick() {
        // Lowers the cooldown by one per call and stops at zero. smartAttack returns early while
        // it is above zero, so a cooldown of 50 blocks attacks for the next 50 calls.
        if (attackCooldown > 0) {
            attackCooldown--;
        }
    }
    
    /**
     * 智能攻击
     * 有剑时按距离和万剑归宗次数决定用剑方式，否则依次使用TNT、方块或其他物品
     */
    public void smartAttack(LivingEntity target) {
        if (target == null || attackCooldown > 0) {
            return;
        }
        
        double distance = creeper.distanceTo(target);
        // Whenever this list is non-empty, every case in the sword block returns. With storm uses
        // left and a distance over 3, it runs the volley. At a distance of 3 or less, it runs the
        // strikes. Out of range with no uses left, it vanishes the swords. The floating item chain
        // below is therefore reached only when there are no swords.
        List<TelekinesisItemEntity> swords = itemHandler.getSwordItems();
        
        // 检查是否有剑
        if (!swords.isEmpty()) {
            // 有剑的情况
            if (creeper.hasSwordStormUses() && distance > 3.0) {
                // 有万剑归宗次数且距离远 → 万剑归宗
                int launched = launchAllSwords(target, swords);
                // A storm use is spent only if at least one sword was free to launch. If all
                // swords are already attacking, nothing is spent, but the method still returns and
                // launchAllSwords has still set the cooldown.
                if (launched > 0) {
                    creeper.consumeSwordStormUse();
                    MeteorMod.LOGGER.debug("⚔️ [元素魔王] 万剑归宗！剩余 {} 次", creeper.getSwordStormUses());
                    
                    // 如果次数用完，让所有剑消失
                    if (!creeper.hasSwordStormUses()) {
                        MeteorMod.LOGGER.debug("⚔️ [元素魔王] 万剑归宗次数耗尽！");
                        // 让所有剑消失
                        itemHandler.vanishAllSwords();
                    }
                }
                return;
            } else if (distance <= 3.0) {
                // 距离近 → 剑砍玩家
                launchSwordsOneByOne(target, swords);
                return;
            } else if (!creeper.hasSwordStormUses()) {
                // 没有万剑归宗次数且距离远 → 让剑消失
                itemHandler.vanishAllSwords();
                MeteorMod.LOGGER.debug("⚔️ [元素魔王] 万剑归宗次数已耗尽，剑消失！");
                return;
            }
        }
        
        // 没有剑或者（没有万剑归宗次数且距离远）的情况
        if (itemHandler.hasFloatingItems()) {
            // 1. 有TNT → 轰炸
            if (itemHandler.hasTNT()) {
                // The order TNT, then blocks, then other items means a TNT stack hides the other
                // two attacks until the TNT is used up. None of these branches touches
                // attackCooldown.
                throwTNTAtTarget(target);
                return;
            }
            
            // 2. 有方块 → 包围
            if (itemHandler.hasBlocks()) {
                throwBlocksAtTarget(target);
                return;
            }
            
            // 3. 有其他物品 → 投掷
            if (itemHandler.hasFloatingItems()) {
                throwItemsAtTarget(target);
                return;
            }
        }
    }
    
    /**
     * 发射所有道具（剑）- 万剑归宗
     */
    private int launchAllSwords(LivingEntity target, List<TelekinesisItemEntity> swords) {
        // 根据剑数量分摊伤害，每把剑最低2点
        // 万剑归宗的伤害应该高于平时剑砍玩家的伤害
        float baseDamage = (float)creeper.getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.5F;
        // The split is 1.5 times the attack damage attribute, shared across every sword in the
        // list, with a floor of 2. An attribute of 10 gives 15, so 5 swords deal 3 each, while 10
        // swords would get 1.5, which is raised to 2.
        float damagePerSword = Math.max(2.0F, baseDamage / swords.size());
        
        int launched = 0;
        
        for (TelekinesisItemEntity sword : swords) {
            // Swords already attacking are skipped here, but they still count in swords.size() for
            // the damage split and the cooldown.
            if (sword.isAttacking()) {
                continue; // 已经在攻击了
            }
            
            // The start is queued on the server instead of run inline, so the lambda checks
            // isRemoved again because the sword may be discarded before the task runs. launched
            // counts queued swords, not confirmed starts.
            creeper.level().getServer().execute(() -> {
                if (!sword.isRemoved()) {
                    sword.startAttack(target, damagePerSword + creeper.getRandom().nextFloat());
                    spawnSwordParticles(sword);
                }
            });
            
            launched++;
        }
        
        // After the sound, the cooldown becomes 40 ticks plus 2 per sword in the list, so 5 swords
        // give 50 ticks.
        creeper.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F, 0.5F);
        
        // 攻击完成后设置冷却
        attackCooldown = 40 + swords.size() * 2;
        
        MeteorMod.LOGGER.debug("⚔️ [元素魔王] 万剑归宗！{} 把剑飞向目标", launched);
        return launched;
    }
    
    /**
     * 剑砍玩家 - 一把一把砍
     */
    private void launchSwordsOneByOne(LivingEntity target, List<TelekinesisItemEntity> swords) {
        // Each strike does a fixed 6 plus a random 0 to 1, whatever the attack attribute is. Every
        // free sword starts in this one call, and none of it is queued.
        float damagePerSword = 6.0F; // 剑砍玩家伤害
        
        for (TelekinesisItemEntity sword : swords) {
            if (sword.isAttacking()) {
                continue;
            }
            
            sword.startAttack(target, damagePerSword + creeper.getRandom().nextFloat());
            spawnSwordParticles(sword);
        }
        
        creeper.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 0.8F, 0.8F);
        
        // Thirty ticks, whatever the number of swords. This is shorter than any volley cooldown,
        // which is at least 42.
        attackCooldown = 30;
        
        MeteorMod.LOGGER.debug("⚔️ [元素魔王] 近战万剑！{} 把剑发射", swords.size());
    }
    
    /**
     * 万剑归宗技能（核心AOE）- 调用发射全部剑
     */
    public void thousandSwordsAttack(LivingEntity target) {
        // Unlike smartAttack, this ignores attackCooldown and the storm use count and spends no
        // use, though launchAllSwords still resets the cooldown.
        List<TelekinesisItemEntity> swords = itemHandler.getSwordItems();
        if (swords.isEmpty() || target == null) {
            return;
        }
        
        // 发射所有剑
        launchAllSwords(target, swords);
    }
    
    
    /**
     * 生成剑的粒子效果
     */
    private void spawnSwordParticles(TelekinesisItemEntity sword) {
        // Both bursts appear 0.3 above the sword's position, and only on the server level.
        if (creeper.level() instanceof ServerLevel serverLevel) {
            Vec3 pos = sword.position();
            serverLevel.sendParticles(
                ParticleTypes.SWEEP_ATTACK,
                pos.x, pos.y + 0.3, pos.z,
                5, 0.2, 0.2, 0.2, 0.05
            );
            serverLevel.sendParticles(
                ParticleTypes.ENCHANT,
                pos.x, pos.y + 0.3, pos.z,
                3, 0.3, 0.3, 0.3, 0.05
            );
        }
    }
    
    /**
     * 投掷TNT轰炸目标
     */
    public void throwTNTAtTarget(LivingEntity target) {
        // Needs a non-empty TNT list and a target. It spends every managed TNT entity in the list,
        // even ones not turned into primed TNT.
        List<TelekinesisItemEntity> tntItems = itemHandler.getTntItems();
        if (tntItems.isEmpty() || target == null) {
            return;
        }
        
        Level level = creeper.level();
        Vec3 targetPos = target.position();
        
        // 计算需要投掷的TNT数量
        int totalTntCount = 0;
        for (TelekinesisItemEntity item : tntItems) {
            // Adds the stack sizes across all TNT entities, so three entities holding 1, 1 and 4
            // give 6.
            totalTntCount += item.getItemStack().getCount();
        }
        // The cap of 3 sets both the loop bound and the damage. A total of 6 gives count 3 and
        // damage 12.
        int count = Math.min(totalTntCount, 3); // 最多投掷3个
        float damage = count * 4.0f; // 每个TNT基础伤害4
        float radius = 5.0f; // 爆炸范围
        
        // 消耗TNT实体的方式：在目标位置生成即将爆炸的TNT实体
        for (int i = 0; i < count && i < tntItems.size(); i++) {
            // Each managed entity yields one primed TNT whatever its stack size, so a single
            // entity holding 5 gives count 3 and damage 12 but spawns one TNT. Each TNT lands
            // within 1 block of the target horizontally and 0.5 above its feet.
            TelekinesisItemEntity managedTnt = tntItems.get(i);
            
            // 检查实体是否还存在
            if (managedTnt.isRemoved()) {
                continue;
            }
            
            // 获取TNT物品堆叠
            ItemStack tntStack = managedTnt.getItemStack();
            if (tntStack.isEmpty()) {
                continue;
            }
            
            // 创建一个新的PrimedTnt实体，模拟投掷TNT
            PrimedTnt tnt = new PrimedTnt(level, 
                targetPos.x + (creeper.getRandom().nextDouble() - 0.5) * 2.0,
                targetPos.y + 0.5,
                targetPos.z + (creeper.getRandom().nextDouble() - 0.5) * 2.0,
                creeper);
            
            // 随机导火索时间 (1-2秒)
            int fuseTime = 20 + creeper.getRandom().nextInt(20);
            // 20 + nextInt(20) gives a fuse of 20 to 39 ticks.
            tnt.setFuse(fuseTime);
            
            // 设置TNT的移动效果，模拟投掷
            tnt.setDeltaMovement(
                (creeper.getRandom().nextDouble() - 0.5) * 0.5,
                0.2 + creeper.getRandom().nextDouble() * 0.3,
                (creeper.getRandom().nextDouble() - 0.5) * 0.5
            );
            
            // 生成TNT实体
            level.addFreshEntity(tnt);
            
            // 播放点燃声音
            level.playSound(null, tnt.blockPosition(), SoundEvents.TNT_PRIMED, SoundSource.HOSTILE, 1.0F, 1.0F);
            
            // 移除托管的TNT实体
            managedTnt.discard();
        }
        
        // 移除托管的TNT实体引用（删除引用，标记为消耗后）
        for (TelekinesisItemEntity managedTnt : new ArrayList<>(tntItems)) {
            if (!managedTnt.isRemoved()) {
                // Entities past the loop bound, or skipped in it, are released and discarded here.
                // After one call, no TNT entity in the list is left alive.
                managedTnt.releaseItem(); // 释放后标记为删除
                managedTnt.discard(); // 移除实体
            }
        }
        // Removes the TNT entities from the managed list and then empties the list object that
        // getTntItems returned.
        itemHandler.getManagedItems().removeAll(tntItems);
        tntItems.clear();
        
        // 添加爆炸范围检测（在TNT爆炸的位置）
        level.getServer().execute(() -> {
            // 计算爆炸范围
            AABB aabb = new AABB(
                targetPos.x - radius, targetPos.y - radius, targetPos.z - radius,
                targetPos.x + radius, targetPos.y + radius, targetPos.z + radius
            );
            
            // 对范围内的所有实体造成伤害
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, aabb)) {
                // 跳过自己和其他元素魔王
                if (entity != creeper && !(entity instanceof ElementalCreeperKingEntity)) {
                    // 计算距离衰减
                    double distance = entity.position().distanceTo(targetPos);
                    // Falloff is measured from the blast centre. With radius 5 and a distance of
                    // 2 the multiplier is 0.6, so 12 becomes 7.2. At a distance of 4.5 or more,
                    // the 0.1 floor applies and gives 1.2.
                    float multiplier = 1.0f - (float)(distance / radius);
                    float finalDamage = damage * Math.max(0.1f, multiplier); // 最低10%伤害
                    
                    // 造成伤害
                    entity.hurt(creeper.damageSources().explosion(null, null), finalDamage);
                }
            }
        });
        
        // 生成爆炸效果
        if (level instanceof ServerLevel serverLevel) {
            // The blast here is only particles and sounds. The area damage comes from the queued
            // task above. It hits each LivingEntity in a cube of half-width 5 around the target's
            // position at throw time, except this boss and any other ElementalCreeperKingEntity.
            spawnExplosionEffects(serverLevel, targetPos);
        }
        
        MeteorMod.LOGGER.debug("💥 [元素魔王] 投掷了 {} 个TNT，伤害 {}，位置 {}", count, damage, targetPos);
    }
    
    /**
     * 投掷方块包围目标
     */
    public void throwBlocksAtTarget(LivingEntity target) {
        List<TelekinesisItemEntity> blockItems = itemHandler.getBlockItems();
        if (blockItems.isEmpty() || target == null) {
            return;
        }
        
        Level level = creeper.level();
        BlockPos targetPos = target.blockPosition();
        
        // 计算包围圈的方块位置
        int radius = 2; // 包围半径
        // The ring is the edge of a 5 by 5 square centred on the target's block, which is 16
        // columns. Each column is 3 blocks high from the target's foot level, giving 48 candidate
        // positions.
        int height = 3; // 包围高度
        
        // 收集包围圈的位置
        List<BlockPos> positions = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // 只在外圈放置方块
                if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
                    for (int dy = 0; dy < height; dy++) {
                        BlockPos pos = targetPos.offset(dx, dy, dz);
                        // 跳过中心位置
                        if (pos.distSqr(targetPos) < 1.0) {
                            continue;
                        }
                        positions.add(pos);
                    }
                }
            }
        }
        
        // 打乱位置列表，增加随机性
        Collections.shuffle(positions);
        
        // 消耗方块的方式：将方块放置在目标位置
        int placed = 0;
        // Each loop pass takes one entity and places at most one block from it. placed moves to
        // the next position only when a block is set, so a slot that is not air, or that fails, is
        // tried again with the next entity. The loop stops when entities or positions run out.
        Iterator<TelekinesisItemEntity> iterator = blockItems.iterator();
        List<TelekinesisItemEntity> toRemove = new ArrayList<>();
        
        while (iterator.hasNext() && placed < positions.size()) {
            TelekinesisItemEntity managedBlock = iterator.next();
            
            // 检查实体是否还存在
            if (managedBlock.isRemoved()) {
                toRemove.add(managedBlock);
                continue;
            }
            
            ItemStack stack = managedBlock.getItemStack();
            
            // 检查物品是否是方块
            BlockState blockState = null;
            // Entities whose item is not a BlockItem are dropped from the lists but not discarded
            // here. The release step below still discards them.
            if (stack.getItem() instanceof BlockItem blockItem) {
                BlockPos pos = positions.get(placed);
                
                // 检查位置是否可用
                if (level.getBlockState(pos).isAir()) {
                    // 放置方块
                    try {
                        // The context has no player and a hit on the top face of the block below
                        // the slot, so the placement state is worked out as if placed on that
                        // block. It uses a one-item copy so the managed stack is not touched until
                        // shrink.
                        BlockPlaceContext context = new BlockPlaceContext(
                            new UseOnContext(
                                level,
                                null,
                                InteractionHand.MAIN_HAND,
                                stack.copyWithCount(1),
                                new BlockHitResult(
                                    Vec3.atCenterOf(pos),
                                    Direction.UP,
                                    pos.below(),
                                    false
                                )
                            )
                        );
                        
                        blockState = blockItem.getBlock().getStateForPlacement(context);
                        if (blockState != null && blockState.canSurvive(level, pos)) {
                            // Flag 3 updates neighbours and sends the change to clients. Only
                            // after that does the stack shrink by one.
                            level.setBlock(pos, blockState, 3);
                            placed++;
                            
                            // 消耗1个方块
                            stack.shrink(1);
                            
                            // 如果堆叠变空，移除实体
                            if (stack.isEmpty()) {
                                // An emptied stack ends its entity. Otherwise the entity gets a
                                // copy of the smaller stack.
                                managedBlock.discard();
                                toRemove.add(managedBlock);
                            } else {
                                // 更新物品实体的堆叠
                                managedBlock.updateItemStack(stack.copy());
                            }
                            
                            // 添加粒子效果
                            if (level instanceof ServerLevel serverLevel) {
                                serverLevel.sendParticles(ParticleTypes.ITEM_COBWEB, 
                                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 
                                    3, 0.2, 0.2, 0.2, 0.05);
                            }
                        }
                    } catch (Exception e) {
                        // 放置失败，忽略
                    }
                }
            } else {
                toRemove.add(managedBlock);
            }
        }
        
        // 移除无效的方块引用
        for (TelekinesisItemEntity entity : toRemove) {
            // Removes each listed entity from the block list and from every list the handler's
            // getters return, so no list still points at a spent or non-block entity.
            blockItems.remove(entity);
            itemHandler.getManagedItems().remove(entity);
            // 也要从其他列表中移除
            itemHandler.getSwordItems().remove(entity);
            itemHandler.getTntItems().remove(entity);
        }
        
        // 检查目标位置是否被封死
        boolean trapped = true;
        // Checks the ring cells the blocks are placed on. Any air cell means the target is not
        // trapped.
        for (BlockPos checkPos : positions) {
            // Looks at all 48 ring slots, not only those filled in this call. Blocks already in
            // the world count toward trapping.
            if (level.getBlockState(checkPos).isAir()) {
                // 至少有一个位置是空的，不算封死
                trapped = false;
                break;
            }
        }
        
        // 如果完全封死，对目标造成伤害
        if (trapped) {
            // Deals 6 magic damage whenever no ring slot is air, even if this call placed nothing.
            target.hurt(creeper.damageSources().magic(), 6.0f);
            // 生成伤害效果
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT, 
                    targetPos.getX() + 0.5, targetPos.getY() + 1, targetPos.getZ() + 0.5, 
                    20, 0.5, 0.5, 0.5, 0.1);
            }
        }
        
        // 释放所有剩余的方块从实体
        List<TelekinesisItemEntity> remainingBlocks = null;
        if (!blockItems.isEmpty()) {
            remainingBlocks = new ArrayList<>(blockItems);
            // Every block entity still alive is released and discarded, so one call uses up the
            // whole block list, whether or not its stacks were placed.
            for (TelekinesisItemEntity managedBlock : remainingBlocks) {
                if (!managedBlock.isRemoved()) {
                    managedBlock.releaseItem(); // 释放后标记为删除
                    managedBlock.discard(); // 移除实体
                    // 从列表中移除
                    blockItems.remove(managedBlock);
                    itemHandler.getManagedItems().remove(managedBlock);
                    itemHandler.getSwordItems().remove(managedBlock);
                    itemHandler.getTntItems().remove(managedBlock);
                }
            }
        }
        
        MeteorMod.LOGGER.debug("🧱 [元素魔王] 放置了 {} 个方块包围目标，移除了 {} 个念力实体", 
            placed, toRemove.size() + (blockItems.isEmpty() ? 0 : remainingBlocks.size()));
    }
    
    /**
     * 投掷其他物品
     */
    public void throwItemsAtTarget(LivingEntity target) {
        // This is the handler's managed list itself, and the loop below removes thrown entities
        // from it.
        List<TelekinesisItemEntity> allItems = itemHandler.getManagedItems();
        
        // 排除剑、TNT和方块
        List<TelekinesisItemEntity> toThrow = new ArrayList<>(allItems);
        // Everything managed that is not a sword, TNT or block ends up in toThrow.
        toThrow.removeAll(itemHandler.getSwordItems());
        toThrow.removeAll(itemHandler.getTntItems());
        toThrow.removeAll(itemHandler.getBlockItems());
        
        if (toThrow.isEmpty()) {
            return;
        }
        
        // 消耗物品的方式：将物品转化为真实ItemEntity并投掷，然后移除托管实体
        for (TelekinesisItemEntity managedItem : toThrow) {
            // 获取物品堆叠
            ItemStack stack = managedItem.getItemStack();
            // Entities with empty stacks are skipped and stay in every list.
            if (!stack.isEmpty()) {
                // 创建真实的物品实体
                ItemEntity item = new ItemEntity(
                    creeper.level(),
                    managedItem.getX(),
                    managedItem.getY(),
                    managedItem.getZ(),
                    stack.copy()
                );
                
                // 设置物品实体为可被捡起状态
                item.setPickUpDelay(60); // 3秒后才能被捡起
                // launchItem runs next with isSword false, which sets the pickup delay to 20 ticks
                // and the same tag again.
                item.getPersistentData().putBoolean("ThrownByCreeper", true);
                
                // 投掷物品实体
                launchItem(item, target, 4.0f, 0.8, false);
                
                // 从所有列表中移除
                allItems.remove(managedItem);
                itemHandler.getSwordItems().remove(managedItem);
                itemHandler.getTntItems().remove(managedItem);
                itemHandler.getBlockItems().remove(managedItem);
                
                // 移除托管实体
                managedItem.discard();
            }
        }
        
        MeteorMod.LOGGER.debug("📦 [元素魔王] 消耗并投掷了 {} 个物品", toThrow.size());
    }
    
    /**
     * 投掷物品实体
     */
    private void launchItem(ItemEntity item, LivingEntity target, float damage, double speed, boolean isSword) {
        // 设置物品实体属性
        item.setNoGravity(false);
        // Gravity and vulnerability are reset so the thrown item falls and can be destroyed like
        // an ordinary drop. Swords keep 60 ticks before pickup, other items 20.
        item.setInvulnerable(false);
        item.setPickUpDelay(isSword ? 60 : 20);
        
        // 计算发射方向
        Vec3 toTarget = target.position().add(0, target.getBbHeight() * 0.5, 0)
            .subtract(item.position())
            .normalize();
        
        // Each axis of the unit vector toward the target's mid-height gets random noise of up to
        // half the spread (0.15 for swords, 0.05 otherwise) before it is normalised again.
        double spread = isSword ? 0.3 : 0.1;
        Vec3 direction = new Vec3(
            toTarget.x + (creeper.getRandom().nextDouble() - 0.5) * spread,
            toTarget.y + (creeper.getRandom().nextDouble() - 0.5) * spread,
            toTarget.z + (creeper.getRandom().nextDouble() - 0.5) * spread
        ).normalize();
        
        // 加速度
        double finalSpeed = speed + creeper.getRandom().nextDouble() * 0.5;
        // The speed is the given value plus up to 0.5, so 0.8 gives 0.8 to 1.3, plus a fixed 0.3
        // upward. The hit test that follows uses the item's position before it moves, so the
        // damage lands only if it starts within 3 blocks of the target.
        item.setDeltaMovement(
            direction.x * finalSpeed,
            direction.y * finalSpeed + 0.3,
            direction.z * finalSpeed
        );
        
        // 标记为被投掷
        item.getPersistentData().putBoolean("ThrownByCreeper", true);
        
        // 检查是否击中目标
        if (item.distanceTo(target) < 3.0) {
            // 直接给予伤害
            target.hurt(creeper.damageSources().magic(), damage);
        }
        
        // 生成投掷轨迹粒子
        if (creeper.level() instanceof ServerLevel serverLevel) {
            // Trail particles are sent before the item is added with addFreshEntity, so they mark
            // the launch point. Swords get 10 sweep particles and other items 5 enchant particles.
            serverLevel.sendParticles(
                isSword ? ParticleTypes.SWEEP_ATTACK : ParticleTypes.ENCHANT,
                item.getX(), item.getY() + 0.5, item.getZ(),
                isSword ? 10 : 5, 0.3, 0.3, 0.3, 0.1
            );
        }
        
        // 生成真实物品实体到世界中
        creeper.level().addFreshEntity(item);
    }
    
    /**
     * 生成爆炸效果
     */
    private void spawnExplosionEffects(ServerLevel level, Vec3 pos) {
        // 生成爆炸粒子
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, 
            pos.x, pos.y + 0.5, pos.z, 
            1, 0.0, 0.0, 0.0, 0.0);
        
        // Flame and smoke spread over about 1 and 1.5 blocks around a point 0.5 above the target.
        // This is a visual only; no blocks or entities are affected here.
        level.sendParticles(ParticleTypes.FLAME, 
            pos.x, pos.y + 0.5, pos.z, 
            30, 1.0, 1.0, 1.0, 0.1);
        
        level.sendParticles(ParticleTypes.LARGE_SMOKE, 
            pos.x, pos.y + 0.5, pos.z, 
            20, 1.5, 1.5, 1.5, 0.1);
        
        // 播放爆炸音效
        level.playSound(null, BlockPos.containing(pos), 
            SoundEvents.GENERIC_EXPLODE.value(), 
            SoundSource.HOSTILE, 1.0F, 0.8F + creeper.getRandom().nextFloat() * 0.4F);
        
        // The explosion sound above has a random pitch from 0.8 to 1.2. The primed TNT sound that
        // follows plays at a fixed pitch at the same block.
        level.playSound(null, BlockPos.containing(pos), 
            SoundEvents.TNT_PRIMED, 
            SoundSource.HOSTILE, 1.0F, 1.0F);
    }
}
