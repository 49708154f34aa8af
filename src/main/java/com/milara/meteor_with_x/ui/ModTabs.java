/*
 * Declares the mod's one creative tab, placed after the vanilla Combat tab, titled by a
 * translation key and showing the meteor block item as its icon. Both the icon and the entries are
 * lambdas, so they read the registered blocks and items only when the tab is built. CREATIVE_TABS
 * must be attached to the mod event bus for the tab to exist.
 */
package com.milara.meteor_with_x.ui;

import com.milara.meteor_with_x.block.ModBlocks;
import com.milara.meteor_with_x.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "meteor_with_x");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> METEOR_TAB =
            CREATIVE_TABS.register("meteor_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.meteor_with_x"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> new ItemStack(ModItems.METEOR_BLOCK_ITEM.get()))
                    .displayItems((parameters, output) -> {
                        // Entries appear in this order: the meteor block, then the three spawn
                        // eggs.
                        output.accept(ModBlocks.METEOR_BLOCK.get());
                        output.accept(ModItems.SPACE_CAT_SPAWN_EGG.get());
                        output.accept(ModItems.SPACE_CREEPER_SPAWN_EGG.get());
                        output.accept(ModItems.ELEMENTAL_CREEPER_KING_SPAWN_EGG.get());
                    })
                    .build());
}
