// Stand-in for the host's net.minecraft.world.effect.MobEffects: the vanilla effects the host applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    /**
     * Carries no attribute modifier; the game's slowness lowers movement speed through one.
     */
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", false, 0x5A6C81);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", true, 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", true, 0xFF9900);

    private static Holder<MobEffect> register(String name, boolean beneficial, int color) {
        return BuiltInRegistries.MOB_EFFECT.registerForHolder(ResourceLocation.withDefaultNamespace(name), new MobEffect(beneficial, color));
    }
}
