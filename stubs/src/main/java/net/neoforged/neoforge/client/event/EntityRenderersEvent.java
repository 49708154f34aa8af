// Stand-in for the host's net.neoforged.neoforge.client.event.EntityRenderersEvent: renderer registration on the mod bus.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    protected EntityRenderersEvent() {}

    /**
     * Has no registerBlockEntityRenderer, unlike NeoForge's RegisterRenderers.
     */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public RegisterRenderers() {}

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            EntityRenderers.register(entityType, provider);
        }
    }
}
