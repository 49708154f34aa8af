// Stand-in for the host's net.minecraft.world.entity.ai.goal.FollowOwnerGoal: a tamed animal walks after its owner.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class FollowOwnerGoal extends Goal {
    private final TamableAnimal mob;
    private final double speedModifier;
    private final float startDistance, stopDistance;
    private LivingEntity owner;

    public FollowOwnerGoal(TamableAnimal mob, double speedModifier, float startDistance, float stopDistance) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity o = mob.getOwner();
        if (o == null || o.isSpectator() || mob.isOrderedToSit() || mob.distanceToSqr(o) < startDistance * startDistance) return false;
        owner = o;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone() && !mob.isOrderedToSit() && mob.distanceToSqr(owner) > stopDistance * stopDistance;
    }

    @Override
    public void stop() {
        owner = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        mob.lookAt(owner, 10F, 40F);
        // Past twelve blocks this stub teleports one block east of the owner; the game tries
        // random nearby spots and checks each one.
        if (mob.distanceToSqr(owner) >= 144.0) mob.moveTo(owner.getX() + 1, owner.getY(), owner.getZ());
        else mob.getNavigation().moveTo(owner, speedModifier);
    }

    @Override
    public void start() { mob.getNavigation().moveTo(owner, speedModifier); }
}
