/*
 * Mod entry point. The constructor registers the common config file, attaches config load and
 * reload listeners to the mod event bus, and hands that bus to each registry holder. Both
 * listeners store the event's ModConfig in Config, so Config.getModConfig reflects the latest
 * load.
 */
package com.milara.meteor_with_x;

import com.milara.meteor_with_x.advancement.ModAdvancements;
import com.milara.meteor_with_x.block.ModBlocks;
import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.item.ModItems;
import com.milara.meteor_with_x.sounds.ModSounds;
import com.milara.meteor_with_x.ui.ModTabs;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(MeteorMod.MODID)
public class MeteorMod {
    public static final String MODID = "meteor_with_x";
    public static final Logger LOGGER = LoggerFactory.getLogger(MeteorMod.class);

    /**
     * The config is saved under the fixed file name meteor_with_x-common.toml rather than a name
     * derived from the mod id.
     */
    public MeteorMod(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("Initializing Meteor Mod...");

        // 注册通用配置
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC, "meteor_with_x-common.toml");

        // 监听配置加载和重载事件
        modEventBus.addListener(this::onConfigLoad);
        modEventBus.addListener(this::onConfigReload);

        // 注册注册表
        ModBlocks.register(modEventBus);
        ModSounds.register(modEventBus);
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        ModTabs.CREATIVE_TABS.register(modEventBus);
        ModAdvancements.TRIGGER_TYPES.register(modEventBus);

        LOGGER.info("Meteor Mod initialized successfully!");
    }

    private void onConfigLoad(ModConfigEvent.Loading event) {
        ModConfig config = event.getConfig();
        // The id check keeps Config from storing a config that belongs to another mod id.
        if (config.getModId().equals(MODID)) {
            Config.setModConfig(config);
            LOGGER.info("Config loaded and stored: {}", config.getFileName());
        }
    }

    private void onConfigReload(ModConfigEvent.Reloading event) {
        ModConfig config = event.getConfig();
        // Reload uses the same filter and store as loading, so the stored instance is always the
        // one from the most recent event.
        if (config.getModId().equals(MODID)) {
            Config.setModConfig(config);
            LOGGER.info("Config reloaded and updated: {}", config.getFileName());
        }
    }
}
