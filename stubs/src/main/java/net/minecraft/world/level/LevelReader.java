// Stand-in for the host's net.minecraft.world.level.LevelReader: read access to blocks and heights.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader {
    BlockState getBlockState(BlockPos pos);

    int getHeight(Heightmap.Types type, int x, int z);

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
}
