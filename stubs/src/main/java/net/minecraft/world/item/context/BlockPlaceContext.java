// Stand-in for the host's net.minecraft.world.item.context.BlockPlaceContext: where a used block item would go.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.relativePos = context.getClickedPos().relative(context.getClickedFace());
        this.replaceClicked = context.getLevel().getBlockState(context.getClickedPos()).canBeReplaced();
    }

    /** The clicked block when it can be replaced (air), else the block next to the clicked face. */
    @Override
    public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }

    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(); }

    public boolean replacingClickedOnBlock() { return replaceClicked; }
}
