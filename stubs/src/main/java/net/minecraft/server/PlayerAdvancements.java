// Stand-in for the host's net.minecraft.server.PlayerAdvancements: the advancements one player has completed.
package net.minecraft.server;

import java.util.*;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerAdvancements.class);
    private final ServerPlayer player;
    private final Set<ResourceLocation> done = Collections.synchronizedSet(new LinkedHashSet<>());

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** Completes every loaded advancement with a criterion naming this trigger's registry id. */
    public void award(CriterionTrigger<?> trigger) {
        ResourceLocation triggerId = BuiltInRegistries.TRIGGER_TYPES.getKey(trigger);
        if (triggerId == null) throw new IllegalStateException("Trigger is not registered: " + trigger);
        // Completes each advancement naming the trigger outright, skipping conditions and
        // requirements; the game grants one criterion of one advancement per call.
        for (ResourceLocation id : ServerAdvancementManager.advancementsUsing(triggerId)) {
            if (done.add(id)) LOGGER.info("{} has made the advancement [{}]", player.getScoreboardName(), id);
        }
    }

    public boolean isDone(ResourceLocation advancement) { return done.contains(advancement); }

    public Set<ResourceLocation> getDone() {
        synchronized (done) {
            return Set.copyOf(done);
        }
    }
}
