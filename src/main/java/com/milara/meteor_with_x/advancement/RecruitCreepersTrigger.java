package com.milara.meteor_with_x.advancement;

import net.minecraft.advancements.critereon.PlayerTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fired with the number of creepers a newly hired guard recruited. The caller only fires it for
 * 10 or more.
 */
public class RecruitCreepersTrigger extends PlayerTrigger {
    public void trigger(ServerPlayer player, int count) {
        this.trigger(player);
    }
}
