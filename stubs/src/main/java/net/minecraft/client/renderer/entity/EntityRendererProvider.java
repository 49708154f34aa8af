// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRendererProvider: a renderer factory.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        public Context() {}

        /**
         * Only the item renderer; Minecraft's context offers more.
         */
        public ItemRenderer getItemRenderer() { return Minecraft.getInstance().getItemRenderer(); }
    }
}
