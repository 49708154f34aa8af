// Stand-in for the host's net.minecraft.world.entity.ai.goal.MeleeAttackGoal: walks to the target and hits it in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Unlike the game, no path to the target is required and the check is not throttled to once
     * every 20 ticks.
     */
    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && mob.canAttack(target);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        // The game's goal, when not following unseen targets, ends once its path is done rather
        // than beyond 32 blocks.
        return target != null && mob.canAttack(target) && (followingTargetEvenIfNotSeen || mob.distanceToSqr(target) < 32 * 32);
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
        mob.setAggressive(true);
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.lookAt(target, 30F, 30F);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (mob.isWithinMeleeAttackRange(target)) {
            mob.getNavigation().stop();
            if (ticksUntilNextAttack <= 0) {
                ticksUntilNextAttack = adjustedTickDelay(20);
                mob.swing(InteractionHand.MAIN_HAND);
                mob.doHurtTarget(target);
            }
        } else {
            mob.getNavigation().moveTo(target, speedModifier);
        }
    }
}
