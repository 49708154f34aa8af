/*
 * Builds a hollow box of meteor blocks on the ground surface at a given point, may put a loot
 * chest inside, and about three seconds later spawns a space cat, a space creeper or nothing
 * there. generateCore is the entry point: it finds the ground height, builds the shell at once,
 * then queues the creature spawn on a daemon timer that hands the work back to the server thread.
 * Spawn placement looks for an air pocket inside the shell and clears one if needed, using the
 * same configured radius and height as the builder. Two interaction handlers send a random
 * translated line and play a sound for the nearest player.
 */
package com.milara.meteor_with_x.world;

import com.milara.meteor_with_x.Config;
import com.milara.meteor_with_x.block.ModBlocks;
import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.custom.SpaceCatEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;
import com.milara.meteor_with_x.event.MeteorSpawnHandler;
import com.milara.meteor_with_x.sounds.ModSounds;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeteorCoreGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(MeteorCoreGenerator.class);
    /**
     * Single timer thread whose only job is to wait out the spawn delay; the world is changed on
     * the server thread, as scheduleCreatureSpawn shows.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        // A daemon thread, so the pending timer never keeps the JVM from exiting.
        Thread thread = new Thread(r, "meteor-core-timer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Positions whose generation is still running. A second call for the same position returns
     * early instead of building twice, and entries are removed when the call ends, so a later
     * meteor at the same spot builds again.
     */
    private static final Set<BlockPos> GENERATING = ConcurrentHashMap.newKeySet();

    public static void generateCore(ServerLevel level, BlockPos center, int size) {
        // With this switch off, nothing is built, no cooldown is added and no creature is queued.
        if (!Config.COMMON.enableMeteorCore.get()) return;

        // A copy of center, so the set key stays fixed even if the caller passes a mutable
        // BlockPos and changes it later.
        BlockPos key = new BlockPos(center.getX(), center.getY(), center.getZ());
        if (!GENERATING.add(key)) {
            LOGGER.debug("Already generating at {}, skipping", key);
            return;
        }

        try {
            // The cooldown is added before any block is placed, so it stays in place even if
            // building throws.
            MeteorSpawnHandler.addCooldown(center);
            LOGGER.info("Generating meteor core at {}", center);

            int groundY = center.getY();

            // WORLD_SURFACE gives the Y just above the highest non-air block in that column, so
            // the floor sits on top of what is there: grass at Y 63 puts the floor at Y 64. If the
            // lookup fails, the center's own Y is kept.
            try {
                groundY = level.getHeight(Heightmap.Types.WORLD_SURFACE, center.getX(), center.getZ());
            } catch (Exception e) {
                LOGGER.warn("Failed to get height at {}, using center Y", center);
            }

            BlockPos groundPos = new BlockPos(center.getX(), groundY, center.getZ());
            LOGGER.info("Center: {}, Ground Y: {}, Ground Pos: {}", center, groundY, groundPos);

            generateStructureOnly(level, groundPos);

            // Only queued here; the spawn runs after this method and its finally block have
            // finished.
            scheduleCreatureSpawn(level, groundPos, 3);

        } catch (Exception e) {
            LOGGER.error("Error generating meteor core", e);
        } finally {
            // Runs on success and on failure, so one failed build never blocks that position for
            // good.
            GENERATING.remove(key);
        }
    }
    /**
     * The timer thread only waits out the delay, and server.execute then runs the spawn on the
     * server thread, where world changes belong. If the server is no longer running by then, the
     * spawn is dropped.
     */
    private static void scheduleCreatureSpawn(ServerLevel level, BlockPos groundPos, int delaySeconds) {
        SCHEDULER.schedule(() -> {
            level.getServer().execute(() -> {
                if (level.getServer().isRunning()) {
                    LOGGER.info("⏰ Spawning creatures at ground position: {}", groundPos);
                    spawnAlienCreatures(level, groundPos);
                }
            });
        }, delaySeconds, TimeUnit.SECONDS);
    }
    /**
     * Shell layout: a full floor at dy 0, walls where |dx| or |dz| equals radius, a roof at dy
     * height-1, and air everywhere else. With radius 2 and height 5, that is a 5x5 footprint five
     * blocks tall around a hollow 3x3x3 room at dy 1 to 3.
     */
    private static void generateStructureOnly(ServerLevel level, BlockPos groundPos) {
        int radius = Config.COMMON.coreRadius.get();
        int height = Config.COMMON.coreHeight.get();

        LOGGER.info("Building meteor core at ground position: {}", groundPos);
        LOGGER.info("Radius: {}, Height: {}", radius, height);
        LOGGER.info("Structure size: {}x{}x{}", radius*2+1, height, radius*2+1);

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos pos = groundPos.offset(dx, 0, dz);
                // Flag 3 both updates neighbours and sends the change to clients; every placement
                // here uses it.
                level.setBlock(pos, ModBlocks.METEOR_BLOCK.get().defaultBlockState(), 3);
            }
        }

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = 1; dy < height; dy++) {
                    BlockPos pos = groundPos.offset(dx, dy, dz);
                    boolean isWall = Math.abs(dx) == radius || Math.abs(dz) == radius;
                    boolean isRoof = dy == height - 1;

                    if (isWall || isRoof) {
                        level.setBlock(pos, ModBlocks.METEOR_BLOCK.get().defaultBlockState(), 3);
                    } else {
                        // Interior cells are emptied, so whatever terrain the shell enclosed is
                        // removed and the later spawn checks find air.
                        level.removeBlock(pos, false);
                    }
                }
            }
        }

        LOGGER.info("✅ Core structure built: {}x{}x{}", radius*2+1, height, radius*2+1);
        level.playSound(null, groundPos, ModSounds.HUMM.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

        int chestChance = Config.COMMON.chestChance.get();
        // nextInt(100) gives 0 to 99, so a chance of 25 places a chest on 25 of the 100 outcomes.
        // A chance of 0 or less never places one, and 100 or more always passes the roll.
        if (chestChance > 0 && level.random.nextInt(100) < chestChance) {
            BlockPos chestPos = groundPos.offset(0, 1, 0);
            // The chest goes one block above the floor centre only if that cell is air, which
            // fails when it is a wall (radius 0) or the roof (height 2).
            if (level.getBlockState(chestPos).isAir()) {
                spawnChest(level, chestPos);
                LOGGER.info("✅ Chest spawned at {} (chance: {}%)", chestPos, chestChance);
            }
        }
    }
    /**
     * Faces a random horizontal direction, then gets this mod's meteor_core loot table with a
     * random seed, so the contents are rolled when the chest is first opened.
     */
    private static void spawnChest(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.CHEST.defaultBlockState()
                .setValue(ChestBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(level.random)), 3);

        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos);
        if (chest != null) {
            ResourceLocation lootLocation = ResourceLocation.fromNamespaceAndPath("meteor_with_x", "chests/meteor_core");
            chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, lootLocation), level.random.nextLong());
        }
    }
    /**
     * One roll picks at most one creature. With catChance 20 and creeperChance 30, rolls 0 to 19
     * spawn a cat, 20 to 49 a creeper, and 50 to 99 nothing. If the two chances add up to 100 or
     * more, there is no empty outcome.
     */
    private static void spawnAlienCreatures(ServerLevel level, BlockPos groundPos) {
        int catChance = Config.COMMON.catChance.get();
        int creeperChance = Config.COMMON.creeperChance.get();

        int roll = level.random.nextInt(100);
        LOGGER.info("Meteor core roll: {}, catChance: {}, creeperChance: {}", roll, catChance, creeperChance);

        if (roll < catChance) {
            LOGGER.info("🎯 Rolling for CAT!");
            spawnSpaceCat(level, groundPos);
        } else if (roll < catChance + creeperChance) {
            LOGGER.info("🎯 Rolling for CREEPER!");
            spawnSpaceCreeper(level, groundPos);
        } else {
            LOGGER.info("❌ Empty roll (no creature spawned)");
        }
    }

    /**
     * Placement tries the cell one above the floor centre first. Next it tries the first cell in
     * the 5x5 square at that height, scanned by dx then dz, that is both safe and inside the room.
     * Last, it clears a 3x3x2 space around the chosen cell. Exceptions are logged and swallowed,
     * so a failure stays inside this server task.
     */
    private static void spawnSpaceCat(ServerLevel level, BlockPos groundPos) {
        try {
            int height = Config.COMMON.coreHeight.get();
            int dy = 1;

            BlockPos spawnPos = groundPos.offset(0, dy, 0);
            LOGGER.info("Cat spawn attempt at: {}, dy={}, height={}", spawnPos, dy, height);

            if (!isSafeSpawnCat(level, spawnPos)) {
                boolean found = false;
                for (int dx = -2; dx <= 2 && !found; dx++) {
                    for (int dz = -2; dz <= 2 && !found; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        BlockPos checkPos = groundPos.offset(dx, dy, dz);
                        // isInsideCore keeps the search from settling on open air outside the
                        // walls, where a 3x3 air pocket would be easy to find.
                        if (isSafeSpawnCat(level, checkPos) && isInsideCore(checkPos, groundPos)) {
                            spawnPos = checkPos;
                            found = true;
                        }
                    }
                }
            }

            if (!isSafeSpawnCat(level, spawnPos)) {
                LOGGER.warn("No safe spawn found for cat, clearing area at: {}", spawnPos);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        for (int y = 0; y <= 1; y++) {
                            BlockPos clearPos = spawnPos.offset(dx, y, dz);
                            // Shell cells and the chest are skipped so the structure keeps its shape
                            // and its loot. The mob is spawned even if the space is still not clear.
                            if (!isWallOrRoof(clearPos, groundPos) && !level.getBlockState(clearPos).is(Blocks.CHEST)) {
                                level.setBlock(clearPos, Blocks.AIR.defaultBlockState(), 3);
                            }
                        }
                    }
                }
            }

            SpaceCatEntity cat = new SpaceCatEntity(ModEntities.SPACE_CAT.get(), level);
            // Centred on the block in X and Z and raised 0.1 above its bottom face.
            cat.setPos(spawnPos.getX() + 0.5, spawnPos.getY() + 0.1, spawnPos.getZ() + 0.5);

            // Tamed with no owner and ordered to sit, so it does not wander off the spawn cell.
            cat.setTame(true, true);
            cat.setOwnerUUID(null);
            cat.setOrderedToSit(true);

            // Both effects last 100 ticks, five seconds at 20 ticks per second, with amplifier
            // 255.
            cat.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 255));
            cat.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 100, 255));

            level.addFreshEntity(cat);
            LOGGER.info("✅ Space Cat spawned at {},{},{}",
                    spawnPos.getX(), spawnPos.getY(), spawnPos.getZ());

        } catch (Exception e) {
            LOGGER.error("Failed to spawn space cat", e);
        }
    }

    /**
     * Same placement steps as the cat, but the safe space and the cleared space are three blocks
     * tall instead of two. Its effects last 200 ticks, ten seconds, and it is not tamed or seated.
     */
    private static void spawnSpaceCreeper(ServerLevel level, BlockPos groundPos) {
        try {
            int height = Config.COMMON.coreHeight.get();
            int dy = 1;

            BlockPos spawnPos = groundPos.offset(0, dy, 0);
            LOGGER.info("Creeper spawn attempt at: {}, dy={}, height={}", spawnPos, dy, height);

            if (!isSafeSpawnCreeper(level, spawnPos)) {
                boolean found = false;
                for (int dx = -2; dx <= 2 && !found; dx++) {
                    for (int dz = -2; dz <= 2 && !found; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        BlockPos checkPos = groundPos.offset(dx, dy, dz);
                        if (isSafeSpawnCreeper(level, checkPos) && isInsideCore(checkPos, groundPos)) {
                            spawnPos = checkPos;
                            found = true;
                        }
                    }
                }
            }

            if (!isSafeSpawnCreeper(level, spawnPos)) {
                LOGGER.warn("No safe spawn found for creeper, clearing area at: {}", spawnPos);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        for (int y = 0; y <= 2; y++) {
                            BlockPos clearPos = spawnPos.offset(dx, y, dz);
                            if (!isWallOrRoof(clearPos, groundPos) && !level.getBlockState(clearPos).is(Blocks.CHEST)) {
                                level.setBlock(clearPos, Blocks.AIR.defaultBlockState(), 3);
                            }
                        }
                    }
                }
            }

            SpaceCreeperEntity creeper = new SpaceCreeperEntity(ModEntities.SPACE_CREEPER.get(), level);
            creeper.setPos(spawnPos.getX() + 0.5, spawnPos.getY() + 0.1, spawnPos.getZ() + 0.5);

            creeper.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 255));
            creeper.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 255));

            level.addFreshEntity(creeper);
            LOGGER.info("✅ Space Creeper spawned at {},{},{}",
                    spawnPos.getX(), spawnPos.getY(), spawnPos.getZ());

        } catch (Exception e) {
            LOGGER.error("Failed to spawn space creeper", e);
        }
    }
    /**
     * True only strictly inside the walls and between floor and roof. With radius 2 and height 5,
     * that accepts |dx| and |dz| up to 1 and dy 1 to 3, exactly the cells the builder empties.
     */
    private static boolean isInsideCore(BlockPos pos, BlockPos groundPos) {
        int radius = Config.COMMON.coreRadius.get();
        int height = Config.COMMON.coreHeight.get();

        int dx = pos.getX() - groundPos.getX();
        int dy = pos.getY() - groundPos.getY();
        int dz = pos.getZ() - groundPos.getZ();

        boolean insideHorizontal = Math.abs(dx) < radius && Math.abs(dz) < radius;
        boolean insideVertical = dy > 0 && dy < height - 1;

        return insideHorizontal && insideVertical;
    }
    /**
     * Matches the cells the builder fills with meteor blocks, floor at dy 0 included, so area
     * clearing never cuts through the shell.
     */
    private static boolean isWallOrRoof(BlockPos pos, BlockPos groundPos) {
        int radius = Config.COMMON.coreRadius.get();
        int height = Config.COMMON.coreHeight.get();

        int dx = pos.getX() - groundPos.getX();
        int dy = pos.getY() - groundPos.getY();
        int dz = pos.getZ() - groundPos.getZ();

        boolean isWall = Math.abs(dx) == radius || Math.abs(dz) == radius;
        boolean isRoof = dy == height - 1;
        boolean isFloor = dy == 0;

        return isWall || isRoof || isFloor;
    }
    /**
     * Safe means every cell of the 3x3 footprint, at the target level and one above, is air; a
     * chest, the shell or any other block there fails it.
     */
    private static boolean isSafeSpawnCat(ServerLevel level, BlockPos pos) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos checkPos = pos.offset(dx, dy, dz);
                    if (!level.getBlockState(checkPos).isAir()) return false;
                }
            }
        }
        return true;
    }
    /**
     * The same 3x3 footprint check as for the cat, but three blocks tall (dy 0 to 2).
     */
    private static boolean isSafeSpawnCreeper(ServerLevel level, BlockPos pos) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 0; dy <= 2; dy++) {
                    BlockPos checkPos = pos.offset(dx, dy, dz);
                    if (!level.getBlockState(checkPos).isAir()) return false;
                }
            }
        }
        return true;
    }

    // 交互：向最近的玩家发送随机对话并播放音效
    public static void handleCatInteract(SpaceCatEntity cat) {
        // Nothing happens when this switch is off, or when no player is within 8 blocks of the
        // cat.
        if (!Config.COMMON.enableCatDialog.get()) return;

        Player player = cat.level().getNearestPlayer(cat, 8.0);
        if (player != null) {
            String dialogKey = cat.getRandomDialogKey();
            player.displayClientMessage(Component.translatable(dialogKey), false);
            // Pitch is 0.8 plus up to 0.4, so it ranges from 0.8 to just under 1.2.
            cat.playSound(SoundEvents.CAT_AMBIENT, 1.0F, 0.8F + cat.getRandom().nextFloat() * 0.4F);
        }
    }

    /**
     * Same flow as the cat handler, with its own config switch. The primed creeper sound plays at
     * volume 0.3 with a pitch from 0.5 to just under 0.7.
     */
    public static void handleCreeperInteract(SpaceCreeperEntity creeper) {
        if (!Config.COMMON.enableCreeperDialog.get()) return;

        Player player = creeper.level().getNearestPlayer(creeper, 8.0);
        if (player != null) {
            String dialogKey = creeper.getRandomDialogKey();
            player.displayClientMessage(Component.translatable(dialogKey), false);
            creeper.playSound(SoundEvents.CREEPER_PRIMED, 0.3F, 0.5F + creeper.getRandom().nextFloat() * 0.2F);
        }
    }
}
