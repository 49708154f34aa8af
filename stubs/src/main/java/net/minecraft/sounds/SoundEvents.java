// Stand-in for the host's net.minecraft.sounds.SoundEvents: the vanilla sounds, registered on first use.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * Only these seventeen sounds exist here, unlike the game's full list of vanilla sounds.
     */
    public static final SoundEvent CAT_AMBIENT = register("entity.cat.ambient");
    public static final SoundEvent CAT_PURR = register("entity.cat.purr");
    public static final SoundEvent CAT_EAT = register("entity.cat.eat");
    public static final SoundEvent CREEPER_PRIMED = register("entity.creeper.primed");
    public static final SoundEvent CREEPER_HURT = register("entity.creeper.hurt");
    public static final SoundEvent CREEPER_DEATH = register("entity.creeper.death");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("entity.player.attack.sweep");
    public static final SoundEvent TNT_PRIMED = register("entity.tnt.primed");
    public static final SoundEvent SHIELD_BLOCK = register("item.shield.block");
    public static final SoundEvent ITEM_BREAK = register("entity.item.break");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("entity.lightning_bolt.impact");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("entity.generic.explode");
    public static final SoundEvent ENDER_DRAGON_FLAP = register("entity.ender_dragon.flap");
    public static final SoundEvent FIRE_AMBIENT = register("block.fire.ambient");
    public static final SoundEvent WATER_AMBIENT = register("block.water.ambient");

    private static SoundEvent register(String name) { return registerForHolder(name).value(); }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.registerForHolder(id, SoundEvent.createVariableRangeEvent(id));
    }
}
