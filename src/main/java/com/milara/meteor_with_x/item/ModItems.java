/*
 * Registers the mod's items under the meteor_with_x namespace through a NeoForge deferred
 * register: one block item for the meteor block and three spawn eggs for the mod's entities. The
 * block and entity types are fetched with get() inside the suppliers because those suppliers run
 * only when the register fires. None of these items exist until register is called with the mod
 * event bus.
 */
package com.milara.meteor_with_x.item;

import com.milara.meteor_with_x.block.ModBlocks;
import com.milara.meteor_with_x.entity.ModEntities;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("meteor_with_x");

    public static final DeferredItem<BlockItem> METEOR_BLOCK_ITEM = ITEMS.register("meteor_block",
            () -> new BlockItem(ModBlocks.METEOR_BLOCK.get(), new Item.Properties()));

    public static final DeferredItem<SpawnEggItem> SPACE_CAT_SPAWN_EGG = ITEMS.register("space_cat_spawn_egg",
            () -> new SpawnEggItem(ModEntities.SPACE_CAT.get(), 0xFF6B6B, 0xFFD93D, new Item.Properties()));

    public static final DeferredItem<SpawnEggItem> SPACE_CREEPER_SPAWN_EGG = ITEMS.register("space_creeper_spawn_egg",
            () -> new SpawnEggItem(ModEntities.SPACE_CREEPER.get(), 0x2ECC71, 0x1A5276, new Item.Properties()));

    public static final DeferredItem<SpawnEggItem> ELEMENTAL_CREEPER_KING_SPAWN_EGG = ITEMS.register("elemental_creeper_king_spawn_egg",
            () -> new SpawnEggItem(ModEntities.ELEMENTAL_CREEPER_KING.get(), 0x8E44AD, 0xF1C40F, new Item.Properties()));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
