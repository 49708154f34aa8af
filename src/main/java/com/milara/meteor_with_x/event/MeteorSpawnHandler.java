/*
 * Occasionally drops a MeteorEntity near a random player in the overworld. Config load and reload
 * events copy the interval, chance and radius into static fields, and the tick handler keeps
 * retrying loadConfig until the spec is loaded. A tick spawns only when the game time is a
 * multiple of both 20 and the interval, a non-creative, non-spectator player is present, and a
 * random roll falls within the chance. spawnMeteor then picks a point on a ring around the chosen
 * player and skips it if the cooldown map holds a recent entry nearby. That map is shared static
 * state, written by addCooldown and read by isOnCooldown.
 */
package com.milara.meteor_with_x.event;

import com.milara.meteor_with_x.Config;
import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.entity.custom.MeteorEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * 陨石生成处理器
 * 定期在玩家附近生成陨石
 */
@EventBusSubscriber(modid = "meteor_with_x")
public class MeteorSpawnHandler {

    private static int tickCounter = 0;
    /**
     * Maps a position to the wall-clock millisecond time it was recorded. As a ConcurrentHashMap,
     * it can be iterated in isOnCooldown while addCooldown changes it without throwing.
     */
    private static final Map<BlockPos, Long> SPAWN_COOLDOWN = new ConcurrentHashMap<>();
    /**
     * Compared against System.currentTimeMillis, so the cooldown runs in real time, not game
     * ticks.
     */
    private static final long COOLDOWN_MS = 30000; // 30秒冷却

    // 缓存配置值，避免频繁读取
    private static int cachedInterval = 6000;
    private static double cachedChance = 0.015;
    private static int cachedRadius = 50;
    /**
     * Stays false until the spec reports loaded; until then onWorldTick returns before spawning,
     * so the default values above are never used to spawn.
     */
    private static boolean configLoaded = false;

    // 缓存玩家列表
    private static List<ServerPlayer> cachedPlayers = null;
    private static int playerCacheTimer = 0;

    /**
     * 配置加载事件
     */
    @SubscribeEvent
    public static void onConfigLoad(ModConfigEvent.Loading event) {
        // Config events for other mods are ignored; only this mod's config refreshes the cached
        // values.
        if (event.getConfig().getModId().equals("meteor_with_x")) {
            loadConfig();
        }
    }

    /**
     * 配置重载事件
     */
    @SubscribeEvent
    public static void onConfigReload(ModConfigEvent.Reloading event) {
        if (event.getConfig().getModId().equals("meteor_with_x")) {
            loadConfig();
        }
    }

    /**
     * 加载配置值
     */
    private static void loadConfig() {
        // When the spec is not loaded yet, nothing changes and configLoaded stays false, so the
        // next tick tries again.
        if (Config.COMMON_SPEC.isLoaded()) {
            cachedInterval = Config.COMMON.meteorSpawnInterval.get();
            cachedChance = Config.COMMON.meteorSpawnChance.get();
            cachedRadius = Config.COMMON.meteorSpawnRadius.get();
            configLoaded = true;
            MeteorMod.LOGGER.debug("Meteor config loaded: interval={}, chance={}, radius={}", 
                cachedInterval, cachedChance, cachedRadius);
        }
    }

    /**
     * 世界 Tick 事件
     */
    @SubscribeEvent
    public static void onWorldTick(LevelTickEvent.Post event) {
        // 只在服务端执行
        if (event.getLevel().isClientSide()) {
            return;
        }

        // 检查是否为主世界
        if (event.getLevel().dimension() != Level.OVERWORLD) {
            return;
        }

        // 确保配置已加载
        if (!configLoaded) {
            loadConfig();
            if (!configLoaded) return;
        }

        ServerLevel level = (ServerLevel) event.getLevel();

        // 每 20 tick 检查一次
        long gameTime = level.getGameTime();
        // Both modulo checks must pass, so spawning is tried only on ticks divisible by 20 and by
        // the interval. With the default of 6000 that is every 6000 ticks; an interval of 30 would
        // pass only on multiples of 60.
        if (gameTime % 20 != 0) {
            return;
        }

        // 使用缓存值进行 interval 检查
        if (gameTime % cachedInterval != 0) {
            return;
        }

        // 缓存玩家列表，每 400 tick（20秒）刷新一次
        if (gameTime % 400 == 0 || cachedPlayers == null) {
            // This line runs only on interval ticks, so the list is refreshed when such a tick is
            // also a multiple of 400, or when nothing is stored yet. Since 6000 is a multiple of
            // 400, the default refreshes on every attempt.
            cachedPlayers = level.players();
        }

        // 获取玩家列表（使用缓存）
        List<ServerPlayer> players = cachedPlayers;
        if (players == null || players.isEmpty()) {
            return;
        }

        // 检查是否有生存模式玩家
        boolean hasSurvival = false;
        for (ServerPlayer player : players) {
            // One survival-style player is enough, but the target chosen below is drawn from all
            // cached players, including creative ones.
            if (!player.isCreative() && !player.isSpectator()) {
                hasSurvival = true;
                break;
            }
        }
        if (!hasSurvival) {
            return;
        }

        // 检查生成概率
        if (level.random.nextDouble() > cachedChance) {
            // The code returns when the roll exceeds the chance, so with 0.015 about 1.5% of
            // interval ticks go on to spawn.
            return;
        }

        // 随机选择一个玩家
        ServerPlayer target = players.get(level.random.nextInt(players.size()));

        // 生成陨石
        spawnMeteor(level, target);
    }

    /**
     * 生成陨石
     */
    private static void spawnMeteor(ServerLevel level, ServerPlayer target) {
        BlockPos playerPos = target.blockPosition();

        // 随机偏移
        RandomSource random = level.random;
        double angle = random.nextDouble() * 2 * Math.PI;
        // The horizontal distance lies between half the radius and the full radius; with a radius
        // of 50, the meteor lands 25 to 50 blocks from the player.
        double distance = cachedRadius * 0.5 + random.nextDouble() * cachedRadius * 0.5;
        double x = playerPos.getX() + Math.cos(angle) * distance;
        double z = playerPos.getZ() + Math.sin(angle) * distance;

        // 计算生成高度（玩家位置与地表中较高者 + 20 格以上）
        int groundY = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int) x, (int) z);
        // The start height is the higher of the player's feet and the world surface in that
        // column, plus 20 to 49. For example, a player at 64 over ground at 70 gives 90 to 119.
        double targetY = Math.max(playerPos.getY(), groundY);
        double y = targetY + 20 + random.nextInt(30);

        // 检查是否在冷却中
        BlockPos targetBlock = new BlockPos((int) x, (int) targetY, (int) z);
        // The cooldown check uses the ground-level position, not the spawn height. This method
        // only reads the map and never records an entry.
        if (isOnCooldown(targetBlock)) {
            MeteorMod.LOGGER.debug("Skipping meteor spawn at {} (on cooldown)", targetBlock);
            return;
        }

        // 随机速度
        double speed = 1.0 + random.nextDouble() * 1.0;
        // The meteor falls straight down at 1 to 2 blocks per tick, with no horizontal drift.
        Vec3 motion = new Vec3(0, -speed, 0);

        // 创建陨石实体
        int size = 1 + random.nextInt(3); // 1-3 大小
        // nextInt(3) gives 0 to 2, so size is 1, 2 or 3.
        MeteorEntity meteor = new MeteorEntity(level, x, y, z, motion, size);

        level.addFreshEntity(meteor);

        MeteorMod.LOGGER.debug("Meteor spawned at ({}, {}, {}), size={}", x, y, z, size);
    }

    /**
     * 检查位置是否在冷却中
     */
    public static boolean isOnCooldown(BlockPos pos) {
        // A linear scan: any entry under 10 blocks away (distance squared below 100) and younger
        // than 30,000 ms blocks the spot. Older entries are ignored here, not removed.
        for (Map.Entry<BlockPos, Long> entry : SPAWN_COOLDOWN.entrySet()) {
            if (entry.getKey().distSqr(pos) < 100 && // 10格内视为同一位置
                System.currentTimeMillis() - entry.getValue() < COOLDOWN_MS) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加冷却记录
     */
    public static void addCooldown(BlockPos pos) {
        // Recording the same position again overwrites its timestamp. The cleanup below removes
        // entries older than 60,000 ms, twice the cooldown, so entries aged 30 to 60 seconds
        // remain but no longer block spawning.
        SPAWN_COOLDOWN.put(pos, System.currentTimeMillis());
        // 清理旧记录
        SPAWN_COOLDOWN.entrySet().removeIf(
            entry -> System.currentTimeMillis() - entry.getValue() > COOLDOWN_MS * 2
        );
    }
}
