package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.milara.meteor_with_x.entity.custom.MeteorEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J2: values the player wrote into the config file before starting are used; out-of-range ones read as defaults. */
class ConfigFileTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        Path gameDir = Files.createTempDirectory("meteor-config");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/meteor_with_x-common.toml"), """
                [meteor_spawn]
                spawnInterval = 100
                spawnChance = 1.0
                spawnRadius = 5000
                """);
        host = Host.boot(gameDir);
    }

    @Test
    void editedValuesAreUsedAndOutOfRangeOnesFallBack() {
        assertEquals(100, Config.COMMON.meteorSpawnInterval.get());
        assertEquals(1.0, Config.COMMON.meteorSpawnChance.get());
        assertEquals(50, Config.COMMON.meteorSpawnRadius.get(), "out of range reads as the default");

        host.tick(101);
        assertTrue(host.level.getAllEntities().stream().anyMatch(e -> e instanceof MeteorEntity),
                "the spawner rolled at tick 100");
    }
}
