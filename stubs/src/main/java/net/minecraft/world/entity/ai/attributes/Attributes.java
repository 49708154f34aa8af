// Stand-in for the host's net.minecraft.world.entity.ai.attributes.Attributes: the vanilla attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    /**
     * Only six attributes are declared in this stub; the game's class has others too, such as
     * ATTACK_SPEED and ARMOR_TOUGHNESS.
     */
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20, 1, 1024);
    public static final Holder<Attribute> FOLLOW_RANGE = register("generic.follow_range", 32, 0, 2048);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0, 0, 30);

    private static Holder<Attribute> register(String name, double def, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.registerForHolder(ResourceLocation.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, def, min, max));
    }
}
