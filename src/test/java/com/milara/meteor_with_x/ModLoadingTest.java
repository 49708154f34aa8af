/*
 * Boots a Host in a temporary game directory kept in gameDir, so the config file written there can
 * be read back. The tests check that the mod's blocks, items, entity types, sounds, creative tab
 * and advancement triggers resolve by id in its namespace. They also check that the setup events
 * reached the mod, and that the common TOML was written with its defaults.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.milara.meteor_with_x.entity.ModEntities;

import standin.Host;

/** The host loads the jar; the config file is written when absent. */
class ModLoadingTest {
    static Host host;
    static Path gameDir;

    @BeforeAll
    static void boot() throws Exception {
        gameDir = Files.createTempDirectory("meteor-load");
        host = Host.boot(gameDir);
    }

    /**
     * Builds an id in the mod's own namespace, which every lookup below uses.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MeteorMod.MODID, path);
    }

    @Test
    void everyRegistryEntryResolves() {
        assertNotNull(BuiltInRegistries.BLOCK.get(id("meteor_block")));
        for (String item : List.of("meteor_block", "space_cat_spawn_egg", "space_creeper_spawn_egg", "elemental_creeper_king_spawn_egg")) {
            assertNotNull(BuiltInRegistries.ITEM.get(id(item)), item);
        }
        for (String type : List.of("meteor", "space_creeper", "space_cat", "elemental_creeper_king", "telekinesis_item")) {
            assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(id(type)), type);
        }
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(id("humm")));
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(id("powerup")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(id("meteor_tab")));
        for (String trigger : List.of("evolve_king", "hire_creeper", "all_elements", "recruit_creepers")) {
            assertNotNull(BuiltInRegistries.TRIGGER_TYPES.get(id(trigger)), trigger);
        }
    }

    @Test
    void setupEventsReachTheMod() {
        assertNotNull(Config.getModConfig(), "ModConfigEvent.Loading reached MeteorMod");
        // Each of the three entity types must have default attributes registered.
        assertTrue(DefaultAttributes.hasSupplier(ModEntities.SPACE_CAT.get()));
        assertTrue(DefaultAttributes.hasSupplier(ModEntities.SPACE_CREEPER.get()));
        assertTrue(DefaultAttributes.hasSupplier(ModEntities.ELEMENTAL_CREEPER_KING.get()));
        // The mixin is detected by reflection: Creeper must declare a method whose name contains
        // onMobInteract.
        assertTrue(Arrays.stream(Creeper.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("onMobInteract")),
                "CreeperMixin applied to Creeper");
    }

    @Test
    void configFileIsWrittenWithDefaults() throws Exception {
        // The file is read from config/meteor_with_x-common.toml under the game directory. It must
        // hold the spawn interval of 6000 and a [guard] section, and the loaded value must match.
        String toml = Files.readString(gameDir.resolve("config/meteor_with_x-common.toml"));
        assertTrue(toml.contains("spawnInterval = 6000"), toml);
        assertTrue(toml.contains("[guard]"), toml);
        assertEquals(6000, Config.COMMON.meteorSpawnInterval.get());
    }
}
