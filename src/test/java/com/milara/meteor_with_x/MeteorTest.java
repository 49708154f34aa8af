/*
 * Tests meteors falling near the player, the core built where a meteor lands, the creature placed
 * inside the core, and the cooldown that skips new meteors near a recent impact. One Host serves
 * all tests. Before each test the player is moved 1000 blocks further along x, the spawner is set
 * to chance 0 and radius 50, and the core is enabled. Config values are changed while the game
 * runs, so the spawn handler and impact code read the values set by the test. Creatures appear
 * after real seconds, not ticks, so creature checks poll against the wall clock.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.milara.meteor_with_x.block.ModBlocks;
import com.milara.meteor_with_x.entity.custom.MeteorEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCatEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;
import com.milara.meteor_with_x.event.MeteorSpawnHandler;
import com.milara.meteor_with_x.sounds.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The meteor shower and the impact core; the spawn cooldown and the core's content rolls. */
class MeteorTest {
    static Host host;
    static int area;
    /**
     * The set is static across tests, so a meteor still in the level from an earlier test is never
     * counted again.
     */
    static final Set<MeteorEntity> SEEN = new HashSet<>();

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(Files.createTempDirectory("meteor"));
    }

    // Each test on fresh ground far from earlier impacts, with the spawner quiet until a test wants it.
    @BeforeEach
    void freshGround() {
        // Each test's impacts land 1000 blocks away from the previous test's.
        area += 1000;
        host.player.setPos(area + 0.5, 64, 0.5);
        // Chance 0 keeps meteors from spawning at random until a test raises it.
        spawner(0.0, 50);
        Config.COMMON.enableMeteorCore.set(true);
    }

    static void spawner(double chance, int radius) {
        Config.COMMON.meteorSpawnInterval.set(100);
        Config.COMMON.meteorSpawnChance.set(chance);
        Config.COMMON.meteorSpawnRadius.set(radius);
        // Only these spawner settings are written to the config file; the content chances are set
        // in memory only.
        Config.COMMON_SPEC.save();
    }

    static void contents(int chest, int cat, int creeper) {
        Config.COMMON.chestChance.set(chest);
        Config.COMMON.catChance.set(cat);
        Config.COMMON.creeperChance.set(creeper);
    }

    static <T extends Entity> List<T> near(Class<T> type, BlockPos pos, double range) {
        return host.level.getEntitiesOfClass(type, new AABB(pos).inflate(range));
    }

    // A meteor that hits the grass at (x, 63, 0) on the next tick; returns the core's floor centre.
    static BlockPos impact(int x) {
        // Starting at y 64.5 and falling one block per tick, the meteor reaches the grass at y 63
        // during the next tick.
        MeteorEntity meteor = new MeteorEntity(host.level, x + 0.5, 64.5, 0.5, new Vec3(0, -1, 0), 2);
        host.level.addFreshEntity(meteor);
        host.tick();
        assertTrue(meteor.isRemoved(), "the meteor is gone after its impact");
        return new BlockPos(x, 64, 0);
    }

    // Ticks (creatures come 3 real seconds after an impact) until every core holds one, or the time is up.
    static boolean awaitCreatures(long millis, BlockPos... floors) throws InterruptedException {
        // Each pass ticks once, checks, and sleeps 20 ms until the deadline. A core counts as
        // filled when any entity lies in the one-block inflated box around its floor block.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            host.tick();
            if (Arrays.stream(floors).allMatch(f -> !near(Entity.class, f, 1).isEmpty())) return true;
        }
        return false;
    }

    // Meteors first seen near the player during n ticks, each checked where it appeared.
    static int meteorsDuring(int n, int radius) {
        BlockPos at = host.player.blockPosition();
        int count = 0;
        for (int i = 0; i < n; i++) {
            host.tick();
            // Any meteor within a 120-block box of the player's starting block is checked once, on
            // the tick it is first seen.
            for (MeteorEntity m : near(MeteorEntity.class, at, 120)) {
                if (SEEN.add(m)) {
                    count++;
                    double dist = Math.hypot(m.getX() - at.getX(), m.getZ() - at.getZ());
                    // For radius 50 the horizontal distance must be between 25 and 50, and the
                    // height between 84 and 113.
                    assertTrue(dist >= radius / 2.0 && dist < radius, "0.5-1x spawnRadius from the player: " + dist);
                    assertTrue(m.getY() >= 84 && m.getY() < 114, "20-49 above the surface: " + m.getY());
                    assertTrue(m.getDeltaMovement().y < 0, "falling");
                }
            }
        }
        return count;
    }

    @Test
    void meteorShowerFallsNearSurvivalPlayersOnly() {
        spawner(1.0, 50);
        // With interval 100 and chance 1.0, 100 ticks give exactly one roll and therefore one
        // meteor.
        assertEquals(1, meteorsDuring(100, 50), "one roll per spawnInterval, always with spawnChance 1.0");
        host.player.setGameMode(GameType.CREATIVE);
        try {
            // Over 200 ticks no meteor falls, and finally puts survival mode back so later tests
            // still have a survival player.
            assertEquals(0, meteorsDuring(200, 50), "no meteor while only creative players are on");
        } finally {
            host.player.setGameMode(GameType.SURVIVAL);
        }
    }

    @Test
    void impactBuildsTheCoreWithChestAndThenACat() throws Exception {
        // Chest 100, cat 100 and creeper 0 give a chest and then a cat. The core is a 3 by 3 by 4
        // shell of meteor blocks whose centre is hollow at dy 1 and 2, and the chest sits at dy 1.
        contents(100, 100, 0);
        // The sound list's length before the impact is kept so that only sounds played afterwards
        // are searched.
        int sounds = host.level.getPlayedSounds().size();
        BlockPos floor = impact(area + 30);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 0; dy < 4; dy++) {
                    boolean hollow = dx == 0 && dz == 0 && (dy == 1 || dy == 2);
                    assertEquals(!hollow, host.level.getBlockState(floor.offset(dx, dy, dz)).is(ModBlocks.METEOR_BLOCK.get()),
                            "shell or hollow at " + dx + "," + dy + "," + dz);
                }
            }
        }
        assertTrue(host.level.getPlayedSounds().subList(sounds, host.level.getPlayedSounds().size()).stream()
                .anyMatch(s -> s.sound() == ModSounds.HUMM.get()), "the humm sound");
        assertTrue(host.level.getBlockState(floor.above()).is(Blocks.CHEST));
        ChestBlockEntity chest = (ChestBlockEntity) host.level.getBlockEntity(floor.above());
        assertEquals("meteor_with_x:chests/meteor_core", chest.getLootTable().location().toString());

        assertTrue(awaitCreatures(5000, floor), "a creature inside the core 3 s later");
        SpaceCatEntity cat = (SpaceCatEntity) near(Entity.class, floor, 1).get(0);
        assertTrue(cat.isTame() && cat.isOrderedToSit() && cat.getOwnerUUID() == null, "tamed, sitting, ownerless");
        assertTrue(cat.hasEffect(MobEffects.DAMAGE_RESISTANCE) && cat.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertTrue(host.level.getBlockState(floor.above()).is(Blocks.CHEST), "the cat leaves the chest in place");
        // Every thread other than the test's own must be a daemon once the creature has been
        // placed.
        assertTrue(Thread.getAllStackTraces().keySet().stream().allMatch(t -> t.isDaemon() || t == Thread.currentThread()),
                "no timer thread keeps the JVM from exiting");

        // Creeper 100 with cat 0 puts a creeper in a second core, and the chest must still be
        // there afterwards.
        contents(100, 0, 100);
        BlockPos creeperCore = impact(area + 60);
        assertTrue(awaitCreatures(5000, creeperCore));
        assertTrue(host.level.getBlockState(creeperCore.above()).is(Blocks.CHEST), "the creeper leaves the chest in place");
    }

    @Test
    void aRollWithinTenBlocksOfAFreshImpactIsSkipped() {
        contents(0, 0, 0);
        // The cooldown covers 9 blocks from the impact but not 10.
        BlockPos floor = impact(area);
        assertTrue(MeteorSpawnHandler.isOnCooldown(floor.offset(9, 0, 0)));
        assertFalse(MeteorSpawnHandler.isOnCooldown(floor.offset(10, 0, 0)), "10 blocks off is free");
        // Fresh impacts 6 blocks around the player: every target 5-10 blocks away lies within 10 of one.
        for (int[] d : new int[][] {{6, 0}, {-6, 0}, {0, 6}, {0, -6}}) {
            // Four impacts 6 blocks from the player along x and z put every spawn point 5 to 10
            // blocks away within the cooldown.
            MeteorSpawnHandler.addCooldown(floor.offset(d[0], 0, d[1]));
        }
        spawner(1.0, 10);
        // 200 ticks at interval 100 give two rolls, and both are skipped.
        assertEquals(0, meteorsDuring(200, 10), "both rolls skipped by the cooldown");
    }

    @Test
    void contentRollsPickOneCreatureAtMostAndEnableCoreFalseBuildsNothing() throws Exception {
        // Cat 50 and creeper 50 over six cores give exactly one creature in each, either a cat or
        // a creeper, and no chest.
        contents(0, 50, 50);
        BlockPos[] floors = new BlockPos[6];
        for (int i = 0; i < floors.length; i++) {
            floors[i] = impact(area + 20 + 20 * i);
            assertTrue(host.level.getBlockState(floors[i].above()).isAir(), "chestChance 0: no chest");
        }
        assertTrue(awaitCreatures(5000, floors), "cat 50 + creeper 50: a creature in every core");
        for (BlockPos f : floors) {
            List<Entity> in = near(Entity.class, f, 1);
            assertEquals(1, in.size());
            assertTrue(in.get(0) instanceof SpaceCatEntity || in.get(0) instanceof SpaceCreeperEntity);
        }

        contents(100, 0, 0);
        BlockPos empty = impact(area + 200);
        assertTrue(host.level.getBlockState(empty.above()).is(Blocks.CHEST), "chestChance 100: a chest");
        // Chest 100 with no creature chance builds a chest but no creature for 4 seconds.
        assertFalse(awaitCreatures(4000, empty), "an empty roll brings no creature");

        Config.COMMON.enableMeteorCore.set(false);
        // With the core disabled, not even the floor block is placed.
        BlockPos none = impact(area + 240);
        assertTrue(host.level.getBlockState(none).isAir(), "enableCore=false: nothing is built");
    }
}
