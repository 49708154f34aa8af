// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderers: the registered renderer providers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();

    public static synchronized <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
        RENDERERS.remove(type);
    }

    public static synchronized EntityRenderer<?> create(EntityType<?> type, EntityRendererProvider.Context context) {
        EntityRendererProvider<?> provider = PROVIDERS.get(type);
        if (provider == null) throw new IllegalStateException("No entity renderer registered for " + type);
        return provider.create(context);
    }

    public static synchronized Set<EntityType<?>> registeredTypes() { return Set.copyOf(PROVIDERS.keySet()); }

    // Host: renders one frame of the entity with its type's renderer (made once per type); returns the renderer.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static EntityRenderer<?> renderFrame(Entity entity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        EntityRenderer renderer;
        synchronized (EntityRenderers.class) {
            renderer = RENDERERS.computeIfAbsent(entity.getType(), t -> create(t, new EntityRendererProvider.Context()));
        }
        // Always drawn at full brightness (packed light 0xF000F0), where the game takes light from
        // the entity's position in the world.
        renderer.render(entity, entity.getYRot(), partialTick, poseStack, bufferSource, 0xF000F0);
        return renderer;
    }
}
