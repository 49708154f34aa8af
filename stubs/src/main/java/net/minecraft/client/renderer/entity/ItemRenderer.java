// Stand-in for the host's net.minecraft.client.renderer.entity.ItemRenderer: draws nothing, remembers the last call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

public class ItemRenderer {
    private int calls;
    private ItemStack lastStack;
    private Matrix4f lastPose;

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        calls++;
        lastStack = stack;
        lastPose = new Matrix4f(poseStack.last().pose());
    }

    // Host helpers: number of renderStatic calls, the last stack and the pose it was drawn with.
    public int renderCount() { return calls; }

    public ItemStack lastStack() { return lastStack; }

    public Matrix4f lastPose() { return lastPose; }
}
