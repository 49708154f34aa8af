// Stand-in for the host's net.minecraft.world.entity.ai.goal.SwellGoal: a creeper swells near its target.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

public class SwellGoal extends Goal {
    private final Creeper creeper;
    private LivingEntity target;

    public SwellGoal(Creeper creeper) {
        this.creeper = creeper;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = creeper.getTarget();
        return creeper.getSwellDir() > 0 || t != null && creeper.distanceToSqr(t) < 9.0;
    }

    @Override
    public void start() {
        creeper.getNavigation().stop();
        target = creeper.getTarget();
    }

    @Override
    public void stop() { target = null; }

    @Override
    public void tick() {
        // There is no line-of-sight check here; the game's goal also shrinks back when the creeper
        // cannot see its target.
        if (target == null || !target.isAlive() || creeper.distanceToSqr(target) > 49.0) creeper.setSwellDir(-1);
        else creeper.setSwellDir(1);
    }
}
