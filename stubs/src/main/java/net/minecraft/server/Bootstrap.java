// Stand-in for the host's net.minecraft.server.Bootstrap: loads the vanilla registries' contents once.
package net.minecraft.server;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    private static volatile boolean done;

    /** Initialises the vanilla holders so their sounds, blocks, items, entity types and effects are registered. */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Object[] touched = {SoundEvents.CAT_AMBIENT, Blocks.AIR, Items.AIR, EntityType.PLAYER, MobEffects.DAMAGE_RESISTANCE,
                Attributes.MAX_HEALTH, Enchantments.LOOTING, CreativeModeTabs.COMBAT};
        DefaultAttributes.hasSupplier(EntityType.PLAYER);
    }
}
