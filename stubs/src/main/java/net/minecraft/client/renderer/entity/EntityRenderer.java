// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderer: draws nothing, counts frames.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;
    private int frames;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        frames++;
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    // Host helpers: the shadow radius set by the renderer, and how many frames reached this base render.
    public float getShadowRadius() { return shadowRadius; }

    public int framesRendered() { return frames; }
}
