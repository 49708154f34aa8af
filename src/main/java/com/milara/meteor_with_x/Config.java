/*
 * Holds this mod's common configuration. A static initialiser builds one ModConfigSpec together
 * with the CommonConfig instance whose value handles it defines, grouped into TOML sections for
 * meteor spawning, the core structure, core contents, dialog and guards. MeteorMod registers the
 * spec, and other code reads settings through the public COMMON handles. The loaded ModConfig is
 * kept in a separate static field that MeteorMod's load and reload listeners set, so getModConfig
 * returns null until the first load event.
 */
package com.milara.meteor_with_x;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {
    private static final Logger LOGGER = LoggerFactory.getLogger(Config.class);

    /**
     * Null until the first Loading event reaches setModConfig, then replaced on each Reloading
     * event.
     */
    private static ModConfig modConfig;

    public static final CommonConfig COMMON;
    public static final ModConfigSpec COMMON_SPEC;

    static {
        // configure calls the CommonConfig constructor with this builder, so every define call
        // there becomes part of the built spec; the pair holds that instance on the left and the
        // finished spec on the right.
        final Pair<CommonConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(CommonConfig::new);
        COMMON_SPEC = specPair.getRight();
        COMMON = specPair.getLeft();
    }

    /**
     * 设置 ModConfig 实例（由 MeteorMod 在配置事件中调用）
     */
    public static void setModConfig(ModConfig config) {
        modConfig = config;
        // config must be non-null, since its mod id is read for this log line.
        LOGGER.info("ModConfig set for {}", config.getModId());
    }

    /**
     * 获取当前的 ModConfig 实例
     */
    public static ModConfig getModConfig() {
        // Before the config has loaded, callers get null with a warning rather than an exception,
        // so they must check the result.
        if (modConfig == null) {
            LOGGER.warn("ModConfig is null, this may cause issues with config saving");
        }
        return modConfig;
    }

    /**
     * 通用配置类
     */
    public static class CommonConfig {

        // 陨石生成设置
        public final ModConfigSpec.IntValue meteorSpawnInterval;
        public final ModConfigSpec.DoubleValue meteorSpawnChance;
        public final ModConfigSpec.IntValue meteorSpawnRadius;

        // 陨石核心设置
        public final ModConfigSpec.BooleanValue enableMeteorCore;
        public final ModConfigSpec.IntValue coreRadius;
        public final ModConfigSpec.IntValue coreHeight;

        // 核心内容概率设置
        public final ModConfigSpec.IntValue catChance;
        public final ModConfigSpec.IntValue creeperChance;
        public final ModConfigSpec.IntValue chestChance;
        public final ModConfigSpec.IntValue emptyChance;

        // 对话设置
        public final ModConfigSpec.BooleanValue enableCatDialog;
        public final ModConfigSpec.BooleanValue enableCreeperDialog;

        // 守卫设置
        public final ModConfigSpec.IntValue guardDuration;
        public final ModConfigSpec.IntValue guardCommandRange;
        public final ModConfigSpec.IntValue guardDetectionRange;
        public final ModConfigSpec.IntValue guardRecruitRange;
        public final ModConfigSpec.BooleanValue guardEnableRecruit;

        /**
         * Each push opens a named section and the matching pop closes it; a missing pop would nest
         * every later key inside the previous section.
         */
        CommonConfig(ModConfigSpec.Builder builder) {
            builder.push("meteor_spawn");

            // The default of 6000 ticks is 300 seconds at 20 ticks per second, and the allowed
            // range of 100 to 12000 ticks is 5 to 600 seconds.
            meteorSpawnInterval = builder
                    .comment("检查陨石生成的间隔 (ticks, 20 = 1秒)")
                    .defineInRange("spawnInterval", 6000, 100, 12000);

            meteorSpawnChance = builder
                    .comment("每次检查时生成陨石的概率 (0.0 - 1.0)")
                    .defineInRange("spawnChance", 0.015, 0.0, 1.0);

            meteorSpawnRadius = builder
                    .comment("陨石生成距离玩家的范围")
                    .defineInRange("spawnRadius", 50, 10, 200);

            builder.pop();

            builder.push("meteor_core");

            enableMeteorCore = builder
                    .comment("是否启用陨石核心 (3x3中空结构)")
                    .define("enableCore", true);

            // Minimum and maximum are both 1, so 1 (the 3x3 footprint) is the only accepted value;
            // coreHeight below is likewise fixed at 4.
            coreRadius = builder
                    .comment("核心半径 (1=3x3)")
                    .defineInRange("coreRadius", 1, 1, 1);

            coreHeight = builder
                    .comment("核心高度 (4层：地板+2层内部+屋顶)")
                    .defineInRange("coreHeight", 4, 4, 4);

            builder.pop();

            builder.push("core_contents");

            // The four defaults add up to 100 (30 + 30 + 40 + 0), but each value is only bounded
            // to 0 to 100 on its own, so nothing here keeps their sum at 100.
            catChance = builder
                    .comment("生成已驯服太空猫的概率 (%)")
                    .defineInRange("catChance", 30, 0, 100);

            creeperChance = builder
                    .comment("生成已驯服太空苦力怕的概率 (%)")
                    .defineInRange("creeperChance", 30, 0, 100);

            chestChance = builder
                    .comment("生成箱子的概率 (%)")
                    .defineInRange("chestChance", 40, 0, 100);

            emptyChance = builder
                    .comment("生成空的概率 (%)")
                    .defineInRange("emptyChance", 0, 0, 100);

            builder.pop();

            builder.push("dialog");

            enableCatDialog = builder
                    .comment("是否启用太空猫对话")
                    .define("enableCatDialog", true);

            enableCreeperDialog = builder
                    .comment("是否启用太空苦力怕对话")
                    .define("enableCreeperDialog", true);

            builder.pop();

            builder.push("guard");

            // The default of 600 seconds is 10 minutes, and the upper bound of 86400 seconds is 24
            // hours.
            guardDuration = builder
                    .comment("雇佣持续时间（秒），0 = 无限")
                    .defineInRange("guardDuration", 600, 0, 86400); // 0 to 24 hours

            guardCommandRange = builder
                    .comment("守卫指挥苦力怕的范围（格）")
                    .defineInRange("commandRange", 16, 5, 64);

            guardDetectionRange = builder
                    .comment("守卫检测敌对生物的范围（格）")
                    .defineInRange("detectionRange", 12, 5, 64);

            guardRecruitRange = builder
                    .comment("招募附近苦力怕的范围（格）")
                    .defineInRange("recruitRange", 20, 5, 64);

            guardEnableRecruit = builder
                    .comment("是否允许守卫招募附近的普通苦力怕")
                    .define("enableRecruit", true);

            builder.pop();
        }
    }
}
