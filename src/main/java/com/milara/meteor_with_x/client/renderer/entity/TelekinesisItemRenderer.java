/*
 * Draws the item stack held by a telekinesis item entity as a floating item at 0.8 scale. Swords
 * are turned to the entity's own angle plus 90 degrees and tilted 20 degrees. Other items lie flat
 * and spin slowly. Both kinds bob on a sine wave shifted by the entity's index, so neighbouring
 * items don't move in step. All transforms sit inside one push/pop pair.
 */
package com.milara.meteor_with_x.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.milara.meteor_with_x.entity.custom.TelekinesisItemEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemStack;

public class TelekinesisItemRenderer extends EntityRenderer<TelekinesisItemEntity> {
    private final Minecraft minecraft = Minecraft.getInstance();

    public TelekinesisItemRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.1f;
    }

    @Override
    public void render(TelekinesisItemEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        ItemStack itemStack = entity.getItemStack();

        // An empty stack draws nothing. Returning before pushPose keeps the pose stack balanced.
        if (itemStack.isEmpty()) {
            return;
        }

        poseStack.pushPose();

        float scale = 0.8f;
        poseStack.scale(scale, scale, scale);

        // 检查是否是剑类物品，需要特殊处理
        boolean isSword = itemStack.getItem() instanceof net.minecraft.world.item.SwordItem;

        if (isSword) {
            // 剑类物品：平放并展示剑身
            poseStack.mulPose(Axis.XP.rotationDegrees(0.0F));

            // 施加实体提供的角度
            float angle = entity.getAngle();
            poseStack.mulPose(Axis.YP.rotationDegrees(angle + 90.0F));

            // 调整视角，让剑斜着展示
            poseStack.mulPose(Axis.XP.rotationDegrees(20.0F));

            // 垂直摆动效果
            float floatOffset = (float) Math.sin((entity.tickCount + partialTicks) * 0.02F + entity.getIndex()) * 0.08F;
            poseStack.translate(0.0f, floatOffset, 0.0f);

            // 渲染物品
            minecraft.getItemRenderer().renderStatic(itemStack, net.minecraft.world.item.ItemDisplayContext.FIXED, packedLight,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(), 0);
        } else {
            // 普通物品：保持悬浮旋转
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));

            // The spin rate is 0.01 degrees per tick, so a full turn takes 36000 ticks.
            float angle = (entity.tickCount + partialTicks) * 0.01F;
            poseStack.mulPose(Axis.ZP.rotationDegrees(angle));

            // 垂直摆动效果
            float floatOffset = (float) Math.sin((entity.tickCount + partialTicks) * 0.02F + entity.getIndex()) * 0.05F;
            poseStack.translate(0.0f, floatOffset, 0.0f);

            // 渲染物品
            minecraft.getItemRenderer().renderStatic(itemStack, net.minecraft.world.item.ItemDisplayContext.FIXED, packedLight,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(), 0);
        }

        // Popping before super.render keeps the parent's drawing free of this item's scale and
        // rotation.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public net.minecraft.resources.ResourceLocation getTextureLocation(TelekinesisItemEntity entity) {
        // The render method above does not use this location, because it draws through the item
        // renderer.
        return net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS;
    }
}
