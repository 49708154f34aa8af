// Stand-in for the host's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: targets the nearest fitting entity.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    private final Predicate<LivingEntity> selector;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        this(mob, targetType, 10, mustSee, false, selector);
    }

    /**
     * mustReach is ignored here, though the game's goal uses it to require a path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = reducedTickDelay(randomInterval);
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    /** The nearest living entity of the type within follow range that the selector accepts and the mob may attack. */
    protected void findTarget() {
        // Player targets go through the same entity scan here, whereas the game searches the
        // player list for them.
        double range = mob.getFollowDistance();
        target = null;
        double best = Double.MAX_VALUE;
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range))) {
            if (e == mob || !e.isAlive() || e.isSpectator()) continue;
            if (selector != null && !selector.test(e)) continue;
            double d = mob.distanceToSqr(e);
            if (!mob.canAttack(e) || d > range * range) continue;
            if (d < best) {
                best = d;
                target = e;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        targetMob = mob.getTarget();
    }

    public void setTarget(LivingEntity target) { this.target = target; }
}
