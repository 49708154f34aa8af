// Stand-in for the host's software.bernie.geckolib.renderer.GeoEntityRenderer: resolves the model's files, runs the hooks and controllers, draws nothing.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;
    private BakedGeoModel lastModel;
    private Matrix4f lastModelPose;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public T getAnimatable() { return animatable; }

    @Override
    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model, isReRender, partialTick, packedLight, packedOverlay);
    }

    // One frame: model, texture and animation files must resolve; preRender, applyRotations, then the controllers.
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        this.animatable = entity;
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        ResourceLocation texture = getTextureLocation(entity);
        GeoModel.requireResource(texture);
        VertexConsumer buffer = bufferSource == null ? null : bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));
        poseStack.pushPose();
        preRender(poseStack, entity, baked, bufferSource, buffer, false, partialTick, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        applyRotations(entity, poseStack, entity.tickCount + partialTick, entityYaw, partialTick, 1);
        Vec3 v = entity.getDeltaMovement();
        boolean moving = (Math.abs(v.x) + Math.abs(v.z)) / 2 >= 0.015;
        // Limb swing and amount are always 0 here, and the instance id is the identity hash;
        // GeckoLib passes a living entity's walk-animation values and keys the manager by entity
        // id.
        model.handleAnimations(entity, System.identityHashCode(entity), new AnimationState<>(entity, 0, 0, partialTick, moving));
        lastModel = baked;
        lastModelPose = new Matrix4f(poseStack.last().pose());
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float nativeScale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - rotationYaw));
        // The full death tilt applies at once here; GeckoLib eases it in over the death ticks and
        // also handles shaking, sleeping and the upside-down name.
        if (animatable instanceof LivingEntity living && living.isDeadOrDying())
            poseStack.mulPose(Axis.ZP.rotationDegrees(getDeathMaxRotation(animatable)));
    }

    protected float getDeathMaxRotation(T animatable) { return 90f; }

    // Host helpers: the model and the pose (after preRender and applyRotations) of the last frame.
    public BakedGeoModel lastModel() { return lastModel; }

    public Matrix4f lastModelPose() { return lastModelPose; }
}
