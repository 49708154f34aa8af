// Stand-in for the host's net.minecraft.advancements.critereon.PlayerTrigger: a trigger with no conditions.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;

public class PlayerTrigger extends SimpleCriterionTrigger<PlayerTrigger.TriggerInstance> {
    public void trigger(ServerPlayer player) { trigger(player, instance -> true); }

    public record TriggerInstance() {
    }
}
