/*
 * Writes a common config file into a fresh game directory before the host boots. The file holds
 * one value above its range, one below its range and one of the wrong type. The test then checks
 * the values read back, the corrected radius written into the file, and that the spawner honours
 * the edited interval.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.milara.meteor_with_x.entity.custom.MeteorEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Values the player wrote into the config file before starting are used; out-of-range ones read as the nearest
 * bound, a wrong type as the default. */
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
                [guard]
                commandRange = 4
                [dialog]
                enableCatDialog = "no"
                """);
        host = Host.boot(gameDir);
    }

    @Test
    void editedValuesAreUsedAndOutOfRangeOnesAreCorrected() throws Exception {
        assertEquals(100, Config.COMMON.meteorSpawnInterval.get());
        assertEquals(1.0, Config.COMMON.meteorSpawnChance.get());
        // The 5000 radius clamps to 200 and the command range of 4 rises to 5. Both match the
        // bounds the config screen reports, 10–200 and 5–64.
        assertEquals(200, Config.COMMON.meteorSpawnRadius.get(), "above the range reads as the maximum");
        assertEquals(5, Config.COMMON.guardCommandRange.get(), "below the range reads as the minimum");
        assertTrue(Config.COMMON.enableCatDialog.get(), "a wrong type reads as the default");
        assertTrue(Files.readString(host.gameDir.resolve("config/meteor_with_x-common.toml")).contains("spawnRadius = 200"));

        // With an interval of 100 and a chance of 1.0, the roll at tick 100 cannot miss, so 101
        // ticks are enough for a meteor to exist.
        host.tick(101);
        assertTrue(host.level.getAllEntities().stream().anyMatch(e -> e instanceof MeteorEntity),
                "the spawner rolled at tick 100");
    }
}
