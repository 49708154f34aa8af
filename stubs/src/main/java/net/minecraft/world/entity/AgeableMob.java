// Stand-in for the host's net.minecraft.world.entity.AgeableMob: a mob that can be a baby (never, here).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public boolean isBaby() { return false; }

    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent);
}
