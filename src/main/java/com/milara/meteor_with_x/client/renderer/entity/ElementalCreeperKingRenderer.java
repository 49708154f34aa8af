/*
 * Draws the elemental creeper king through GeckoLib, with extra pose tilts added on top of the
 * base rotations. While the entity reports flying it wobbles on a sine wave, and while its skill
 * cooldown is between 1 and 79 it spins about the vertical axis. Death leaves the body upright.
 */
package com.milara.meteor_with_x.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.milara.meteor_with_x.client.model.entity.ElementalCreeperKingModel;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ElementalCreeperKingRenderer extends GeoEntityRenderer<ElementalCreeperKingEntity> {

    public ElementalCreeperKingRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new ElementalCreeperKingModel());
        this.shadowRadius = 0.6f;
    }

    @Override
    public ResourceLocation getTextureLocation(ElementalCreeperKingEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("meteor_with_x", "textures/entity/demon_king_space_creeper.png");
    }

    @Override
    public void preRender(PoseStack poseStack, ElementalCreeperKingEntity animatable,
                          BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick,
                          int packedLight, int packedOverlay, int colour) {
        // Applies only the renderer's width and height scale to the pose stack before the bones
        // are drawn.
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model,
                isReRender, partialTick, packedLight, packedOverlay);
    }

    @Override
    protected void applyRotations(ElementalCreeperKingEntity animatable, PoseStack poseStack,
                                  float ageInTicks, float rotationYaw, float partialTick, float nativeScale) {
        super.applyRotations(animatable, poseStack, ageInTicks, rotationYaw, partialTick, nativeScale);

        // 飞行状态时的视觉效果
        if (animatable.isFlying()) {
            // The phase advances 0.1 radians per tick with a 5 degree amplitude, so one wobble
            // takes about 63 ticks. For example, at tick 16 the angle is sin(1.6)*5 ≈ 5.0, which
            // gives 2.5 degrees of pitch and 5.0 degrees of roll.
            float hoverAngle = Mth.sin((animatable.tickCount + partialTick) * 0.1F) * 5.0F;
            poseStack.mulPose(Axis.XP.rotationDegrees(hoverAngle * 0.5F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(hoverAngle));
        }

        // 技能释放时的视觉反馈
        if (animatable.getSkillCooldown() < 80 && animatable.getSkillCooldown() > 0) {
            // The spin is tickCount*0.05*10, which is half a degree per tick of the entity's age
            // rather than of time since the skill began. At tick 200 it adds 100 degrees of yaw.
            float skillAngle = (animatable.tickCount + partialTick) * 0.05F;
            poseStack.mulPose(Axis.YP.rotationDegrees(skillAngle * 10.0F));
        }
    }

    @Override
    protected float getDeathMaxRotation(ElementalCreeperKingEntity animatable) {
        // Zero stops the death animation from rolling the body onto its side.
        return 0F;
    }

}
