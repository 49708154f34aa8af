/*
 * A block type that adds no behaviour of its own beyond the given properties.
 */
package com.milara.meteor_with_x.block.custom;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MeteorBlock extends Block {
    public MeteorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
