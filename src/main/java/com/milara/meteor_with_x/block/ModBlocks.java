package com.milara.meteor_with_x.block;

import com.milara.meteor_with_x.block.custom.MeteorBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("meteor_with_x");

    /**
     * Stone-like: mined with a pickaxe, as hard as stone.
     */
    public static final DeferredBlock<MeteorBlock> METEOR_BLOCK = BLOCKS.register("meteor_block",
            () -> new MeteorBlock(BlockBehaviour.Properties.of().strength(1.5f, 6.0f).requiresCorrectToolForDrops()));

    /**
     * Must be given the mod event bus before ModItems, whose block item reads METEOR_BLOCK.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
