/*
 * Registers four player criterion triggers in the mod's namespace through one deferred register.
 * The holders resolve only once TRIGGER_TYPES has been attached to the mod event bus and
 * registration has run. Three are plain PlayerTrigger instances, and the fourth is the mod's own
 * subclass, each built from its constructor reference.
 */
package com.milara.meteor_with_x.advancement;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.PlayerTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The criterion triggers named by the advancement files in data/meteor_with_x/advancement.
 */
public class ModAdvancements {
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGER_TYPES =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "meteor_with_x");

    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> EVOLVE_KING =
            TRIGGER_TYPES.register("evolve_king", PlayerTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> HIRE_CREEPER =
            TRIGGER_TYPES.register("hire_creeper", PlayerTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> ALL_ELEMENTS =
            TRIGGER_TYPES.register("all_elements", PlayerTrigger::new);

    /**
     * Typed as the subclass so that callers can reach its trigger(player, count) overload without
     * a cast.
     */
    public static final DeferredHolder<CriterionTrigger<?>, RecruitCreepersTrigger> RECRUIT_CREEPERS =
            TRIGGER_TYPES.register("recruit_creepers", RecruitCreepersTrigger::new);
}
