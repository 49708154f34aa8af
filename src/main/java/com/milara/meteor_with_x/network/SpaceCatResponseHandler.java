/*
 * Applies a player's cat dialog choice on the server. It first finds the named cat within reach of
 * the sender, then switches on the action string to play sounds, send chat replies, change sitting
 * state, consume fish or tame the cat. A request is dropped with a warning when no cat is found in
 * range.
 */
package com.milara.meteor_with_x.network;

import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.entity.custom.SpaceCatEntity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 猫咪对话框服务器端响应处理器
 */
public class SpaceCatResponseHandler {

    public static void handle(final SpaceCatDialogResponsePacket packet, final IPayloadContext context) {
        // The body is queued to run on the main server thread, because it reads and changes
        // entities and the player's inventory.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            Level level = player.level();

            // 优先尝试在玩家附近范围内查找
            SpaceCatEntity catEntity = null;
            // The search box is the player's bounding box grown by 64 blocks on every side. A cat
            // near a corner of the box can be about 110 blocks away and still match here.
            List<SpaceCatEntity> nearbyCats = level.getEntitiesOfClass(
                    SpaceCatEntity.class,
                    player.getBoundingBox().inflate(64.0)  // 范围 64 格
            );

            // 先在附近实体中查找
            for (SpaceCatEntity cat : nearbyCats) {
                if (cat.getUUID().equals(packet.catUUID())) {
                    catEntity = cat;
                    break;
                }
            }

            // 如果附近没有找到，尝试按 UUID 查找，但仍须在玩家 64 格范围内
            if (catEntity == null) {
                // The fallback looks up the UUID across the whole level, then applies a true
                // 64-block radius by comparing squared distances with 4096.
                Entity entity = player.serverLevel().getEntity(packet.catUUID());
                if (entity instanceof SpaceCatEntity worldCat
                        && worldCat.distanceToSqr(player) <= 64.0 * 64.0) {
                    catEntity = worldCat;
                }
            }

            if (catEntity == null) {
                MeteorMod.LOGGER.warn("Space cat not found for UUID: {}", packet.catUUID());
                return;
            }

            final SpaceCatEntity cat = catEntity;

            // Action strings come from the client, so any value not listed reaches the default
            // case and changes nothing.
            switch (packet.action()) {
                case "pet":
                    // The pitch is 0.8 plus a random value up to 0.4, giving a range from 0.8 up
                    // to but not including 1.2.
                    cat.playSound(SoundEvents.CAT_AMBIENT, 1.0F, 0.8F + cat.getRandom().nextFloat() * 0.4F);
                    player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.pet_response"));
                    break;

                case "pet_yes":
                    cat.playSound(SoundEvents.CAT_PURR, 1.0F, 1.0F);
                    player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.pet_yes_response"));
                    // The pet_yes choice also makes the cat stand up, as well as purring.
                    cat.setOrderedToSit(false);
                    break;

                case "feed":
                    player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.feed_response"));
                    break;

                case "feed_fish":
                    boolean hasFish = false;
                    // Scans the slots in order and takes one item from the first cod or salmon
                    // stack found. The break keeps it to exactly one fish.
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        ItemStack stack = player.getInventory().getItem(i);
                        if (stack.is(Items.COD) ||
                                stack.is(Items.SALMON)) {
                            stack.shrink(1);
                            hasFish = true;
                            break;
                        }
                    }
                    if (hasFish) {
                        cat.playSound(SoundEvents.CAT_EAT, 0.5F, 1.0F);
                        player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.feed_success"));
                    } else {
                        // Unlike the other replies, this one is a fixed literal with a colour
                        // code, so it is not translated.
                        player.sendSystemMessage(Component.literal("§c你没有鱼可以喂！"));
                    }
                    break;

                case "follow_yes":
                    cat.setOrderedToSit(false);
                    player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.follow_yes_response"));
                    break;

                case "follow_no":
                    player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.follow_no_response"));
                    break;

                case "sit_yes":
                    cat.setOrderedToSit(true);
                    player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.sit_yes_response"));
                    break;

                case "sit_no":
                    cat.setOrderedToSit(false);
                    player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.sit_no_response"));
                    break;

                case "tame_yes":
                    // Only an untamed cat is tamed, and it is left sitting. Repeating the request
                    // on a tamed cat does nothing and sends no reply.
                    if (!cat.isTame()) {
                        cat.tame(player);
                        cat.setOrderedToSit(true);
                        player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.tame_success"));
                        cat.playSound(SoundEvents.CAT_AMBIENT, 1.0F, 1.2F);
                    }
                    break;

                case "tame_no":
                    player.sendSystemMessage(Component.translatable("dialog.meteor_with_x.cat.tame_no_response"));
                    break;

                default:
                    MeteorMod.LOGGER.debug("Unknown cat action: {}", packet.action());
                    break;
            }
        });
    }
}
