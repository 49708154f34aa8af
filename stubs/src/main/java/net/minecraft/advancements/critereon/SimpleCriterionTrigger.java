// Stand-in for the host's net.minecraft.advancements.critereon.SimpleCriterionTrigger: fires for a player.
package net.minecraft.advancements.critereon;

import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T> implements CriterionTrigger<T> {
    /** Conditions are not read: the player completes every advancement naming this trigger. */
    protected void trigger(ServerPlayer player, Predicate<T> test) { player.getAdvancements().award(this); }
}
