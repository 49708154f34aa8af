// Stand-in for the host's net.minecraft.world.level.block.entity.ChestBlockEntity: a chest's slots and its loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class ChestBlockEntity extends BlockEntity {
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** The loot table filled in when a player first opens the chest. */
    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    public ResourceKey<LootTable> getLootTable() { return lootTable; }

    public long getLootTableSeed() { return lootTableSeed; }
}
