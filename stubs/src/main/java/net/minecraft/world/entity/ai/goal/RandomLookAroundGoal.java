// Stand-in for the host's net.minecraft.world.entity.ai.goal.RandomLookAroundGoal: now and then turns to a random side.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private float yaw;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() { return mob.getRandom().nextFloat() < 0.02F; }

    @Override
    public boolean canContinueToUse() { return lookTime >= 0; }

    @Override
    public void start() {
        yaw = mob.getRandom().nextFloat() * 360F;
        lookTime = 20 + mob.getRandom().nextInt(20);
    }

    @Override
    public void tick() {
        lookTime--;
        // Turns the body yaw up to 10 degrees a tick; the game's goal points the look control
        // instead.
        mob.setYRot(Mth.approachDegrees(mob.getYRot(), yaw, 10F));
    }
}
