// Stand-in for the host's net.minecraft.world.level.block.Blocks: the vanilla blocks of the flat world and a few more.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air().noCollission()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of().strength(2.5F)));
    /**
     * TNT and grass are plain blocks here, so they neither ignite nor spread, unlike the game's
     * TntBlock and GrassBlock.
     */
    public static final Block TNT = register("tnt", new Block(BlockBehaviour.Properties.of().instabreak()));

    private static Block register(String name, Block block) { return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block); }
}
