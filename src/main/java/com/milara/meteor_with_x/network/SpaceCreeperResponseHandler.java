/*
 * Handles a client's reply in the space creeper dialog on the server. It finds the creeper by UUID
 * near the sending player and maps the action string to a new per-player dialog state and a
 * translation key. It then sends that key to the player as a system message and starts the
 * creeper's talking effect. Both hiring actions take one diamond, make the creeper a guard owned
 * by the player and call negotiateWithNearbyCreepers. When the config allows it, that method tags
 * nearby ordinary creepers and replaces their targeting so they hunt other monsters. The static
 * particle helpers draw effects only on a ServerLevel.
 */
package com.milara.meteor_with_x.network;

import com.milara.meteor_with_x.Config;
import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.advancement.ModAdvancements;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 太空苦力怕对话响应包处理器
 */
public class SpaceCreeperResponseHandler {

    /**
     * The body is queued through enqueueWork rather than run at once, so every entity, inventory
     * and dialog change happens inside the queued task instead of directly in the packet callback.
     */
    public static void handle(SpaceCreeperDialogResponsePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The cast to ServerPlayer assumes the packet is handled on the server side;
            // sendSystemMessage and the advancement triggers below take this server player.
            ServerPlayer player = (ServerPlayer) context.player();
            Level level = player.level();

            // 在玩家附近查找太空苦力怕
            SpaceCreeperEntity creeper = null;
            // The search box is the player's bounding box grown by 64 blocks on every side, so a
            // creeper 70 blocks away is not found even if its UUID matches.
            for (SpaceCreeperEntity c : level.getEntitiesOfClass(SpaceCreeperEntity.class,
                    player.getBoundingBox().inflate(64))) {
                if (c.getUUID().equals(packet.creeperUUID())) {
                    creeper = c;
                    break;
                }
            }

            // With no match nothing changes and the player gets no message; only a warning with
            // the UUID is logged.
            if (creeper == null) {
                MeteorMod.LOGGER.warn("Space creeper not found for UUID: {}", packet.creeperUUID());
                return;
            }

            // 根据action设置不同的反应
            String responseMessage = null;

            // String matching is exact: only the listed spellings match, so "Greet" falls to the
            // default branch. Some actions exist only in lower case, such as guard_yes.
            switch (packet.action()) {
                // === 阶段1: 初始接触 ===
                case "GREET", "greet" -> {
                    // The first four actions form a chain, each moving to the next state:
                    // introduce, planet question, planet answer, then friend offer.
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_INTRODUCE);
                    responseMessage = "dialog.meteor_with_x.creeper.introduce";
                }

                // === 阶段2: 正式介绍 ===
                case "INTRODUCE", "introduce" -> {
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_PLANET_QUESTION);
                    responseMessage = "dialog.meteor_with_x.creeper.planet_question";
                }
                case "PLANET_QUESTION", "planet_question" -> {
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_PLANET_ANSWER);
                    responseMessage = "dialog.meteor_with_x.creeper.planet_answer";
                }
                case "PLANET_ANSWER", "planet_answer" -> {
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_FRIEND_OFFER);
                    responseMessage = "dialog.meteor_with_x.creeper.friend_offer";
                }

                // === 契约召唤仪式（阶段4）===
                // 好友提议 - 英文大写或小写变体
                case "FRIEND_OFFER", "friend_offer" -> {
                    // 直接设置为好友
                    creeper.setFriend(true);
                    // Friend acceptance goes straight to STATE_FRIEND_CHAT, the same state
                    // GUARD_REJECT and guard_no return to.
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_FRIEND_CHAT); // 好友状态
                    responseMessage = "dialog.meteor_with_x.creeper.friend_accept";
                    creeper.playSound(SoundEvents.CREEPER_PRIMED, 0.4F, 1.0F);
                }
                case "FRIEND_REJECT", "friend_reject" -> {
                    // Rejecting friendship sends the dialog to STATE_GOODBYE and changes no friend
                    // or guard flag.
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_GOODBYE); // 敌对状态
                    responseMessage = "dialog.meteor_with_x.creeper.friend_reject";
                }
                // 守卫提议 - 英文大写或小写变体
                case "GUARD_OFFER", "guard_offer" -> {
                    // 检查钻石并直接设置守卫
                    boolean hasDiamond = false;
                    // Slots are scanned in index order and only the first diamond stack found is
                    // used; an inventory with no diamond leaves hasDiamond false.
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        ItemStack stack = player.getInventory().getItem(i);
                        if (stack.is(Items.DIAMOND)) {
                            // In creative mode (instabuild) the diamond is not removed, yet hiring
                            // still succeeds, so creative players hire for free.
                            if (!player.getAbilities().instabuild) {
                                stack.shrink(1);
                            }
                            hasDiamond = true;
                            break;
                        }
                    }
                    // On success the hired, guard and friend flags and the owner are all set
                    // before updateGuardAI runs, so that call happens with the new values already
                    // in place.
                    if (hasDiamond) {
                        creeper.setHired(true);
                        creeper.setGuard(true);
                        creeper.setFriend(true);
                        // 设置主人，令苦力怕忠于玩家
                        creeper.setOwnerUUID(player.getUUID());
                        creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_GUARD_HIRED); // 契约召唤完成
                        creeper.updateGuardAI();
                        responseMessage = "dialog.meteor_with_x.creeper.guard.hired";
                        creeper.playSound(SoundEvents.CREEPER_PRIMED, 0.4F, 1.0F);

                        // 契约召唤成功：召唤附近其他苦力怕协助
                        // 仅在配置允许招募功能时才触发
                        negotiateWithNearbyCreepers(creeper, player);

                        // 触发进阶
                        ModAdvancements.HIRE_CREEPER.get().trigger(player);
                    } else {
                        // Without a diamond the dialog state is left as it was, so the player can
                        // offer again once they have one.
                        responseMessage = "dialog.meteor_with_x.creeper.guard.no_diamond";
                        creeper.playSound(SoundEvents.CREEPER_HURT, 0.3F, 0.5F);
                    }
                }
                case "GUARD_REJECT", "guard_reject" -> {
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_FRIEND_CHAT); // 回到好友状态
                    responseMessage = "dialog.meteor_with_x.creeper.guard_reject";
                }

                // === 守卫请求协商（阶段5）===
                case "GUARD", "guard" -> {
                    // GUARD only moves the dialog to the guard offer; the diamond check happens
                    // later, in GUARD_OFFER or guard_yes.
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_GUARD_OFFER);
                    responseMessage = "dialog.meteor_with_x.creeper.guard_offer";
                }
                // 守卫请求 - guard_yes要求钻石
                case "guard_yes" -> {
                    // Same diamond check and hiring steps as GUARD_OFFER; only the reply key
                    // guard_yes_response differs from guard.hired.
                    boolean hasDiamondYes = false;
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        ItemStack stack = player.getInventory().getItem(i);
                        if (stack.is(Items.DIAMOND)) {
                            if (!player.getAbilities().instabuild) {
                                stack.shrink(1);
                            }
                            hasDiamondYes = true;
                            break;
                        }
                    }
                    if (hasDiamondYes) {
                        creeper.setHired(true);
                        creeper.setGuard(true);
                        creeper.setFriend(true);
                        // 设置主人，令苦力怕忠于玩家
                        creeper.setOwnerUUID(player.getUUID());
                        creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_GUARD_HIRED);
                        creeper.updateGuardAI();
                        responseMessage = "dialog.meteor_with_x.creeper.guard_yes_response";
                        creeper.playSound(SoundEvents.CREEPER_PRIMED, 0.4F, 1.0F);

                        // 契约召唤成功：召唤附近其他苦力怕协助
                        // 仅在配置允许招募功能时才触发
                        negotiateWithNearbyCreepers(creeper, player);

                        // 触发进阶
                        ModAdvancements.HIRE_CREEPER.get().trigger(player);
                    } else {
                        responseMessage = "dialog.meteor_with_x.creeper.guard.no_diamond";
                        creeper.playSound(SoundEvents.CREEPER_HURT, 0.3F, 0.5F);
                    }
                }
                case "guard_no" -> {
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_FRIEND_CHAT); // 回到好友状态
                    responseMessage = "dialog.meteor_with_x.creeper.guard_no_response";
                }

                // === 好友请求 ===
                case "FRIEND", "friend" -> {
                    // FRIEND only sends the offer text and leaves the state as it is; friendship
                    // is set by FRIEND_OFFER or friend_yes.
                    responseMessage = "dialog.meteor_with_x.creeper.friend_offer";
                }
                case "friend_yes" -> {
                    creeper.setFriend(true);
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_FRIEND_CHAT);
                    responseMessage = "dialog.meteor_with_x.creeper.friend_yes_response";
                    creeper.playSound(SoundEvents.CREEPER_PRIMED, 0.3F, 0.5F);
                }
                case "friend_no" -> {
                    creeper.setDialogStateForPlayer(player, SpaceCreeperEntity.STATE_GOODBYE);
                    responseMessage = "dialog.meteor_with_x.creeper.friend_no_response";
                }

                // === 探索请求 ===
                case "EXPLORE", "explore" -> {
                    responseMessage = "dialog.meteor_with_x.creeper.explore";
                }
                case "explore_yes" -> {
                    // Each offset is (nextDouble - 0.5) * 10, giving -5 to +5 blocks on X and Z.
                    // For example, 0.9 gives +4. The target keeps the player's Y, and the creeper
                    // walks there at speed 0.8.
                    responseMessage = "dialog.meteor_with_x.creeper.explore_yes_response";
                    // 让苦力怕移动到玩家附近的随机位置
                    creeper.getNavigation().moveTo(player.getX() + (creeper.getRandom().nextDouble() - 0.5) * 10,
                            player.getY(), player.getZ() + (creeper.getRandom().nextDouble() - 0.5) * 10, 0.8);
                }
                case "explore_no" -> {
                    responseMessage = "dialog.meteor_with_x.creeper.explore_no_response";
                }

                // === 驯服确认 ===
                case "tame_yes" -> {
                    // Accepting taming only sends the success text and plays the death sound; no
                    // flag or dialog state is changed.
                    responseMessage = "dialog.meteor_with_x.creeper.tame_success";
                    creeper.playSound(SoundEvents.CREEPER_DEATH, 0.5F, 1.0F);
                }
                case "tame_no" -> {
                    responseMessage = "dialog.meteor_with_x.creeper.tame_no_response";
                }

                // === 关闭对话 ===
                case "close", "CLOSE" -> {
                    // 不需要响应，直接返回
                    return;
                }

                // === 默认处理 ===
                default -> {
                    // 对于未知action，记录日志但不发送响应
                    MeteorMod.LOGGER.debug("Unknown creeper action: {}", packet.action());
                    // Unknown actions return here, like close, so neither a message nor the
                    // talking effect follows.
                    return;
                }
            }

            // 向玩家发送响应消息
            if (responseMessage != null) {
                // Every branch that reaches this point has set a key, so the message is sent
                // translated on the client. The extra primed sound has its pitch between 0.5 and
                // 0.7.
                player.sendSystemMessage(Component.translatable(responseMessage));

                // 启动说话效果
                creeper.setTalking(true);

                // 播放声音
                creeper.playSound(SoundEvents.CREEPER_PRIMED, 0.2F, 0.5F + creeper.getRandom().nextFloat() * 0.2F);
            }
        });
    }

    /**
     * 守卫苦力怕召唤其他苦力怕
     * - 查找附近的苦力怕，排除苦力怕太空将军
     * - 被召唤的苦力怕会获得目标查找能力，锁定附近的怪物（苦力怕除外）
     * - 有发光效果和粒子特效
     * - 配置项可控制是否启用招募功能
     */
    private static void negotiateWithNearbyCreepers(SpaceCreeperEntity guard, ServerPlayer player) {
        // 检查配置是否启用招募功能
        if (!Config.COMMON.guardEnableRecruit.get()) {
            // The notice is a literal string, not a translation key, so it shows the same text
            // whatever the client language.
            player.sendSystemMessage(Component.literal("§7[太空苦力怕] 嘶嘶... 招募功能被禁用了..."));
            return;
        }

        Level level = guard.level();
        // The recruit range comes from the config each call and grows the guard's box on every
        // side, not the player's.
        int recruitRange = Config.COMMON.guardRecruitRange.get();

        // 查找附近存活的苦力怕（Creeper.class），排除苦力怕太空将军
        List<Creeper> nearbyVanillaCreepers = level.getEntitiesOfClass(
                Creeper.class,
                guard.getBoundingBox().inflate(recruitRange),
                c -> c.isAlive() && !(c instanceof SpaceCreeperEntity) && !(c instanceof ElementalCreeperKingEntity)
        );

        // When no creeper passes the filter, the player is told and no advancement check runs.
        if (nearbyVanillaCreepers.isEmpty()) {
            player.sendSystemMessage(Component.literal("§7嘶嘶... 附近没有其他苦力怕可以指挥..."));
            return;
        }

        int recruited = 0;
        for (Creeper vanillaCreeper : nearbyVanillaCreepers) {
            // 再次确认不是苦力怕太空将军
            if (vanillaCreeper instanceof ElementalCreeperKingEntity) {
                continue;
            }

            // 给被招募的苦力怕添加标记
            CompoundTag tag = vanillaCreeper.getPersistentData();
            // These persistent-data keys mark the creeper as commanded and store the guard's and
            // the player's UUIDs; recruiting the same creeper again overwrites them.
            tag.putBoolean("IsCommanderCreeper", true);
            tag.putUUID("CommanderUUID", guard.getUUID());
            tag.putUUID("OwnerUUID", player.getUUID());

            // 清除之前的目标
            vanillaCreeper.setTarget(null);
            // Its current target and path are dropped first, so a creeper already chasing the
            // player stops before the new goal is added.
            vanillaCreeper.getNavigation().stop();

            // 覆盖目标选择器，让它攻击周围的怪物（苦力怕除外）
            vanillaCreeper.targetSelector.getAvailableGoals().clear();

            // 使用 NearestAttackableTargetGoal 让召唤的苦力怕锁定周围怪物
            vanillaCreeper.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(
                    vanillaCreeper,
                    Monster.class,  // 初始查找所有怪物类型
                    10,   // 检查间隔
                    true, // 需要看到目标
                    false, // 不需要能到达目标
                    target -> {
                        // 二次过滤：检查目标是否是有效目标
                        CompoundTag cTag = vanillaCreeper.getPersistentData();
                        // The flag was set just above, so this first branch is the one normally
                        // taken. It rejects players and every creeper kind and accepts any other
                        // Monster.
                        if (cTag.getBoolean("IsCommanderCreeper")) {
                            // 排除所有玩家、所有苦力怕、所有太空苦力怕
                            return target instanceof Monster &&
                                   !(target instanceof Player) &&
                                   !(target instanceof Creeper) &&
                                   !(target instanceof SpaceCreeperEntity) &&
                                   !(target instanceof ElementalCreeperKingEntity);
                        }
                        // This fallback applies only if the flag has been removed from the
                        // creeper's data; it still skips all creepers.
                        return target instanceof Monster &&
                               !(target instanceof Creeper);
                    }
            ));

            // 添加发光效果（通过setGlowingTag方法）
            vanillaCreeper.setGlowingTag(true);

            // 播放命令音效
            vanillaCreeper.playSound(SoundEvents.CREEPER_PRIMED, 0.4F, 1.2F + vanillaCreeper.getRandom().nextFloat() * 0.3F);

            // 添加控制开始的粒子特效
            spawnControlParticles(level, vanillaCreeper.position());

            // The count includes every creeper in the list that passed the check above, so it
            // matches the number of creepers tagged.
            recruited++;
        }

        // 触发进阶：召集苦力怕 (召唤至少10个苦力怕)
        if (recruited >= 10) {
            // The advancement needs at least 10 creepers and receives the exact count; with 12 it
            // fires with 12, with 9 it does not fire, though the message still reports 9.
            ModAdvancements.RECRUIT_CREEPERS.get().trigger(player, recruited);
        }

        // 提示玩家
        player.sendSystemMessage(Component.literal("§a[太空苦力怕] 嘶嘶！" + recruited + " 个兄弟响应了召唤！"));
    }

    /**
     * 控制开始的粒子特效
     */
    private static void spawnControlParticles(Level level, Vec3 pos) {
        // On a client-side Level nothing happens. On the server, 10 electric sparks and 15 portal
        // particles appear half a block above the given position.
        if (level instanceof ServerLevel sl) {
            // 电火花效果
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                pos.x, pos.y + 0.5, pos.z,
                10, 0.3, 0.5, 0.3, 0.05);
            // 传送门粒子
            sl.sendParticles(ParticleTypes.PORTAL,
                pos.x, pos.y + 0.5, pos.z,
                15, 0.5, 0.5, 0.5, 0.1);
        }
    }

    /**
     * 协商过程中的连接粒子效果
     * 在两个苦力怕之间绘制符文连接线
     */
    private static void spawnNegotiationParticles(Level level, Vec3 pos1, Vec3 pos2) {
        if (level instanceof ServerLevel sl) {
            // 绘制连接线上的粒子
            double distance = pos1.distanceTo(pos2);
            // Density is five particles per block, capped at 30: a distance of 4 gives 20 points,
            // and a distance of 10 would give 50, so 30 are used. Below 0.2 blocks the count is 0
            // and nothing is drawn.
            int particleCount = Math.min((int)(distance * 5), 30); // 根据距离调整粒子数

            for (int i = 0; i < particleCount; i++) {
                // t runs from 0 up to (count-1)/count, so the first point sits on pos1 and the
                // line stops one step short of pos2.
                double t = (double) i / particleCount;
                double x = pos1.x + (pos2.x - pos1.x) * t;
                double y = pos1.y + 0.5 + (pos2.y - pos1.y) * t;
                double z = pos1.z + (pos2.z - pos1.z) * t;

                // 符文粒子
                sl.sendParticles(ParticleTypes.NOTE, x, y + 0.5, z, 1,
                    (level.random.nextDouble() - 0.5) * 0.3,
                    0.1,
                    (level.random.nextDouble() - 0.5) * 0.3,
                    0.1);

                // 每隔一个点闪烁
                if (i % 2 == 0) {
                    // Portal particles are added only on even indices, so 20 points get 10 of
                    // them, each placed slightly lower than the note above it.
                    sl.sendParticles(ParticleTypes.PORTAL,
                        x, y + 0.3, z, 1,
                        (level.random.nextDouble() - 0.5) * 0.2,
                        0.05,
                        (level.random.nextDouble() - 0.5) * 0.2,
                        0.05);
                }
            }
        }
    }

    /**
     * 通过契约的粒子效果
     */
    private static void spawnTrustParticles(Level level, Vec3 pos) {
        if (level instanceof ServerLevel sl) {
            // Fifteen heart particles are spread half a block around a point one block above the
            // given position, and only on a server level.
            sl.sendParticles(ParticleTypes.HEART,
                pos.x, pos.y + 1.0, pos.z,
                15, 0.5, 0.5, 0.5, 0.1);
        }
    }
}
