// Stand-in for the host's net.minecraft.world.item.SpawnEggItem: spawns its entity type on the clicked block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> type;
    private final int backgroundColor, highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public EntityType<?> getType(ItemStack stack) { return type; }

    public int getColor(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; }

    /**
     * Clicking a spawner only spawns a mob here, while Minecraft's egg sets that spawner's entity
     * type instead.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockPos clicked = context.getClickedPos();
        BlockPos pos = level.getBlockState(clicked).isSolid() ? clicked.relative(context.getClickedFace()) : clicked;
        Entity entity = type.create(level);
        if (entity == null) return InteractionResult.FAIL;
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360F, 0F);
        level.addFreshEntity(entity);
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
