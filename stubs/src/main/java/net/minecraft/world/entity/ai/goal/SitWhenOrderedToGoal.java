// Stand-in for the host's net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal: a tamed animal sits when told.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;

    public SitWhenOrderedToGoal(TamableAnimal mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean canContinueToUse() { return mob.isOrderedToSit(); }

    @Override
    public boolean canUse() {
        if (!mob.isTame() || mob.isInWater() || !mob.onGround()) return false;
        LivingEntity owner = mob.getOwner();
        if (owner == null) return true;
        return (mob.distanceToSqr(owner) >= 144.0 || owner.getLastHurtByMob() == null) && mob.isOrderedToSit();
    }

    @Override
    public void start() {
        mob.getNavigation().stop();
        mob.setInSittingPose(true);
    }

    @Override
    public void stop() { mob.setInSittingPose(false); }
}
