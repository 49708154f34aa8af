/*
 * Registers client-side renderers for the five custom entity types when NeoForge fires the
 * RegisterRenderers event. The EventBusSubscriber annotation attaches the static handler
 * automatically, and through Dist.CLIENT it does so only on the physical client, where renderer
 * classes exist. Each registration sits in its own try block, so a failure is logged and the
 * remaining renderers are still registered.
 */
package com.milara.meteor_with_x;

import com.milara.meteor_with_x.client.renderer.entity.ElementalCreeperKingRenderer;
import com.milara.meteor_with_x.client.renderer.entity.MeteorRenderer;
import com.milara.meteor_with_x.client.renderer.entity.SpaceCatRenderer;
import com.milara.meteor_with_x.client.renderer.entity.SpaceCreeperRenderer;
import com.milara.meteor_with_x.client.renderer.entity.TelekinesisItemRenderer;
import com.milara.meteor_with_x.entity.ModEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = MeteorMod.MODID, value = Dist.CLIENT)
public class MeteorModClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(MeteorModClient.class);

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        LOGGER.info("🔵 Registering entity renderers...");

        try {
            // get() resolves the deferred entity type, which must already be registered through
            // ModEntities when this event fires; any exception is caught and logged instead of
            // ending the handler.
            event.registerEntityRenderer(ModEntities.METEOR.get(), MeteorRenderer::new);
            LOGGER.info("  ✅ METEOR renderer registered");
        } catch (Exception e) {
            LOGGER.error("  ❌ Failed to register METEOR renderer", e);
        }

        try {
            event.registerEntityRenderer(ModEntities.SPACE_CAT.get(), SpaceCatRenderer::new);
            LOGGER.info("  ✅ SPACE_CAT renderer registered");
        } catch (Exception e) {
            LOGGER.error("  ❌ Failed to register SPACE_CAT renderer", e);
        }

        try {
            event.registerEntityRenderer(ModEntities.SPACE_CREEPER.get(), SpaceCreeperRenderer::new);
            LOGGER.info("  ✅ SPACE_CREEPER renderer registered");
        } catch (Exception e) {
            LOGGER.error("  ❌ Failed to register SPACE_CREEPER renderer", e);
        }

        try {
            event.registerEntityRenderer(ModEntities.ELEMENTAL_CREEPER_KING.get(), ElementalCreeperKingRenderer::new);
            LOGGER.info("  ✅ ELEMENTAL_CREEPER_KING renderer registered");
        } catch (Exception e) {
            LOGGER.error("  ❌ Failed to register ELEMENTAL_CREEPER_KING renderer", e);
        }

        try {
            event.registerEntityRenderer(ModEntities.TELEKINESIS_ITEM.get(), TelekinesisItemRenderer::new);
            LOGGER.info("  ✅ TELEKINESIS_ITEM renderer registered");
        } catch (Exception e) {
            LOGGER.error("  ❌ Failed to register TELEKINESIS_ITEM renderer", e);
        }

        // Logged even when some registrations above failed, so only the error lines show whether
        // every renderer is in place.
        LOGGER.info("✅ Renderer registration complete!");
    }
}
