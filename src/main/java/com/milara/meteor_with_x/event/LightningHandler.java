/*
 * Turns a SpaceCreeper struck by lightning into an ElementalCreeperKing, on the server only. The
 * event handler skips client-side entities and anything that is not a SpaceCreeper, checks
 * canEvolveByLightning, marks the creeper, then calls evolveToKing. evolveToKing copies the
 * position, rotation, owner and custom name onto a new king and gives it a random element. It then
 * plays the effects from spawnEvolutionEffects, swaps the entities, announces the change and
 * grants the EVOLVE_KING advancement. Once evolution has been attempted, the handler cancels the
 * lightning event.
 */
package com.milara.meteor_with_x.event;

import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.advancement.ModAdvancements;
import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;

/**
 * 闪电进化事件处理器
 * 监听实体被闪电击中事件，处理 SpaceCreeper 的进化
 */
@EventBusSubscriber(modid = "meteor_with_x")
public class LightningHandler {

    /**
     * 实体被闪电击中事件
     */
    @SubscribeEvent
    public static void onEntityStruckByLightning(EntityStruckByLightningEvent event) {
        // 只在服务端处理
        if (event.getEntity().level().isClientSide()) {
            // Client-side copies are skipped so that the entity swap, the chat message and the
            // advancement grants happen once, on the server.
            return;
        }

        // 检查是否是 SpaceCreeper
        if (event.getEntity() instanceof SpaceCreeperEntity spaceCreeper) {
            // 检查是否可以被闪电进化
            if (!spaceCreeper.canEvolveByLightning()) {
                // A creeper that fails the check returns before setCanceled, so it still receives
                // the normal lightning hit.
                MeteorMod.LOGGER.debug("SpaceCreeper cannot evolve by lightning");
                return;
            }

            // 标记为正在进化
            spaceCreeper.markEvolving();

            // 获取服务端世界
            ServerLevel level = (ServerLevel) spaceCreeper.level();

            // 获取闪电
            LightningBolt lightning = event.getLightning();

            // 执行进化
            evolveToKing(level, spaceCreeper, lightning);

            // 取消原始闪电效果
            event.setCanceled(true);
        }
    }

    /**
     * 执行进化逻辑
     */
    private static void evolveToKing(ServerLevel level, SpaceCreeperEntity spaceCreeper, LightningBolt lightning) {
        // Any exception from building or spawning the king is logged and swallowed here. The
        // caller still cancels the event, and the creeper was already marked as evolving before
        // this call.
        try {
            // 获取 SpaceCreeper 的位置
            double x = spaceCreeper.getX();
            // Position and rotation are read before discard() so the king appears exactly where
            // the creeper stood, facing the same way.
            double y = spaceCreeper.getY();
            double z = spaceCreeper.getZ();
            float yRot = spaceCreeper.getYRot();
            float xRot = spaceCreeper.getXRot();

            // 创建 ElementalCreeperKing
            ElementalCreeperKingEntity king = new ElementalCreeperKingEntity(
                ModEntities.ELEMENTAL_CREEPER_KING.get(), level);
            // The king is placed and rotated before addFreshEntity, so it enters the level at the
            // creeper's spot.
            king.setPos(x, y, z);
            king.setYRot(yRot);
            king.setXRot(xRot);

            // 传递状态信息
            if (spaceCreeper.getOwnerUUID() != null) {
                // The owner is copied only when one exists; an unowned creeper yields an unowned
                // king.
                king.setOwnerUUID(spaceCreeper.getOwnerUUID());
            }
            if (spaceCreeper.isFriend()) {
                // Both branches pass false, so the king starts non-hostile whether or not the
                // creeper was a friend.
                king.setHostile(false); // 设置为中立状态
            } else {
                king.setHostile(false); // 默认也是中立状态
            }

            // 保留原实体的一些属性
            if (spaceCreeper.hasCustomName()) {
                king.setCustomName(spaceCreeper.getCustomName());
            }

            // 随机分配元素（进化时随机）
            ElementalCreeperKingEntity.ElementSkill randomElement = 
                ElementalCreeperKingEntity.ElementSkill.random();
            // Only the element's name is stored on the king; the same randomElement also supplies
            // the icon for the chat line and the name for the log.
            king.setCurrentElement(randomElement.getName());

            // === 进化效果 ===
            // 1. 生成粒子与音效
            spawnEvolutionEffects(level, x, y, z, lightning);

            // 2. 移除原 SpaceCreeper
            spaceCreeper.discard();

            // 3. 生成 ElementalCreeperKing
            level.addFreshEntity(king);

            // 4. 发送聊天消息
            String kingName = king.hasCustomName() ? king.getCustomName().getString() : "元素魔王";
            // kingName is the creeper's copied custom name, or the literal 元素魔王 when it had none.
            // Every player in this level receives the line; §6 and §e are the game's gold and
            // yellow formatting codes.
            String elementIcon = randomElement.getIcon();
            level.players().forEach(player -> 
                player.sendSystemMessage(Component.literal(
                    "⚡ §6[" + kingName + "] §e" + elementIcon + " 嘶嘶... 闪电的力量让我进化了！")
                )
            );

            // 5. 触发进度
            if (spaceCreeper.getOwnerUUID() != null) {
                // The owner is searched only among players in this level, so an owner who is
                // offline or in another dimension gets no trigger here.
                Player owner = level.getPlayerByUUID(spaceCreeper.getOwnerUUID());
                if (owner instanceof ServerPlayer serverPlayer) {
                    ModAdvancements.EVOLVE_KING.get().trigger(serverPlayer);
                }
            }

            // 6. 检查附近玩家并触发进度
            for (ServerPlayer player : level.players()) {
                // 2500 is 50 squared, so only players strictly within 50 blocks of the evolution
                // point qualify. An owner standing nearby is triggered by both this loop and the
                // owner check above.
                if (player.distanceToSqr(x, y, z) < 2500) { // 50格范围内
                    ModAdvancements.EVOLVE_KING.get().trigger(player);
                }
            }

            MeteorMod.LOGGER.info("⚡ SpaceCreeper evolved into ElementalCreeperKing at ({}, {}, {}), element: {}", 
                x, y, z, randomElement.getName());

        } catch (Exception e) {
            MeteorMod.LOGGER.error("Failed to evolve SpaceCreeper to ElementalCreeperKing", e);
        }
    }

    /**
     * 生成进化效果
     */
    private static void spawnEvolutionEffects(ServerLevel level, double x, double y, double z, LightningBolt lightning) {
        // === 混合粒子效果 ===
        
        // 1. 爆炸粒子
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1, z, 2, 0, 0, 0, 0);
        
        // 2. 蓝白色电弧
        for (int i = 0; i < 30; i++) {
            // Each of the 30 sparks sits on a ring around the point: angle 0 to 2π, radius 1.5 to
            // 4.5, height 0 to 3 above the feet. For example, angle 0 and radius 2 give (x+2, py,
            // z).
            double angle = level.random.nextDouble() * 2 * Math.PI;
            double radius = 1.5 + level.random.nextDouble() * 3.0;
            double px = x + Math.cos(angle) * radius;
            double pz = z + Math.sin(angle) * radius;
            double py = y + level.random.nextDouble() * 3.0;
            
            // With count 3, the three offsets act as per-axis spread, each within ±0.15, and 0.05
            // is the particle speed.
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz, 3,
                (level.random.nextDouble() - 0.5) * 0.3,
                (level.random.nextDouble() - 0.5) * 0.3,
                (level.random.nextDouble() - 0.5) * 0.3,
                0.05);
        }

        // 3. 紫色星光
        for (int i = 0; i < 40; i++) {
            double angle = level.random.nextDouble() * 2 * Math.PI;
            // Portal particles use a tighter ring, radius 0.5 to 3.0, and are lifted a further 0.5
            // above the sampled height of 0 to 3.5.
            double radius = 0.5 + level.random.nextDouble() * 2.5;
            double px = x + Math.cos(angle) * radius;
            double pz = z + Math.sin(angle) * radius;
            double py = y + level.random.nextDouble() * 3.5;
            
            level.sendParticles(ParticleTypes.PORTAL, px, py + 0.5, pz, 2,
                (level.random.nextDouble() - 0.5) * 0.2,
                (level.random.nextDouble() - 0.5) * 0.2,
                (level.random.nextDouble() - 0.5) * 0.2,
                0.05);
        }

        // 4. 火焰粒子（底部火焰）
        for (int i = 0; i < 20; i++) {
            double angle = level.random.nextDouble() * 2 * Math.PI;
            // Flames stay close to the base, radius 0.3 to 1.3 and height 0 to 2. The fixed 0.2
            // vertical spread against ±0.05 sideways makes them scatter mostly up and down.
            double radius = 0.3 + level.random.nextDouble() * 1.0;
            double px = x + Math.cos(angle) * radius;
            double pz = z + Math.sin(angle) * radius;
            double py = y + level.random.nextDouble() * 2.0;
            
            level.sendParticles(ParticleTypes.FLAME, px, py, pz, 2,
                (level.random.nextDouble() - 0.5) * 0.1,
                0.2,
                (level.random.nextDouble() - 0.5) * 0.1,
                0.01);
        }

        // === 音效 ===
        // 雷声
        level.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 2.0F, 0.5F + level.random.nextFloat() * 0.3F);
        // 闪电击中声
        level.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 3.0F, 0.6F + level.random.nextFloat() * 0.4F);
        // 爆炸声
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 2.0F, 0.4F + level.random.nextFloat() * 0.3F);
    }
}
