/*
 * Attaches a configuration-screen factory to this mod's own container during client setup, so the
 * loader can build the screen on request; a log line confirms success.
 */
package com.milara.meteor_with_x.client;

import com.milara.meteor_with_x.client.gui.MeteorConfigScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端配置注册
 *
 * 使用 ModContainer API 显式注册 IConfigScreenFactory。
 */
@EventBusSubscriber(modid = "meteor_with_x", value = Dist.CLIENT)
public class ModClientConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("meteor_with_x.client");

    /**
     * Fails client setup with IllegalStateException when no container exists for the id, rather
     * than skipping registration.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // 使用 ModContainer 显式注册配置界面工厂
        ModContainer modContainer = ModList.get()
            .getModContainerById("meteor_with_x")
            .orElseThrow(() -> new IllegalStateException("Mod container not found: meteor_with_x"));

        // Each request builds a new screen given the screen it was opened from; the container
        // argument is ignored.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
            (modContainerArg, parent) -> new MeteorConfigScreen(parent));

        LOGGER.info("✅ 陨石模组配置界面工厂已注册！");
    }
}
