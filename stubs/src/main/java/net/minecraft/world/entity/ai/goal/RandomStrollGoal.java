// Stand-in for the host's net.minecraft.world.entity.ai.goal.RandomStrollGoal: now and then walks to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;
    private double wantedX, wantedY, wantedZ;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 120); }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) return false;
        // Any spot within ten blocks per axis at the same height is taken; the game's search can
        // fail, and then the goal does not start.
        wantedX = mob.getX() + mob.getRandom().nextInt(21) - 10;
        wantedY = mob.getY();
        wantedZ = mob.getZ() + mob.getRandom().nextInt(21) - 10;
        return true;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier); }

    @Override
    public void stop() { mob.getNavigation().stop(); }
}
