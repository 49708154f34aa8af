// Stand-in for the host's net.minecraft.world.entity.ai.goal.target.TargetGoal: keeps a target while it stays valid.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    /**
     * mustSee is unused here; the game's goal drops a target that stays unseen for too long.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget() != null ? mob.getTarget() : targetMob;
        if (target == null || !mob.canAttack(target)) return false;
        double range = mob.getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        mob.setTarget(target);
        return true;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
