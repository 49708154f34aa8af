// Stand-in for the host's net.minecraft.world.entity.ai.navigation.PathNavigation: walks a mob in a straight line.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /**
     * Always returns true and stores a straight-line goal; the game's navigation builds a path
     * around blocks and returns false when none is found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        targetEntity = null;
        targetPos = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity e, double speed) {
        targetEntity = e;
        targetPos = e.position();
        speedModifier = speed;
        return true;
    }

    public void stop() {
        targetPos = null;
        targetEntity = null;
    }

    public boolean isDone() { return targetPos == null; }

    public boolean isInProgress() { return targetPos != null; }

    public Vec3 getTargetPos() { return targetPos; }

    /** Steps toward the target at movement speed times the modifier; done within half a block (horizontally). */
    public void tick() {
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            targetPos = targetEntity.position();
        }
        if (targetPos == null) return;
        double dx = targetPos.x - mob.getX(), dz = targetPos.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5) {
            stop();
            return;
        }
        double speed = Math.min(dist, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        Vec3 d = mob.getDeltaMovement();
        mob.setDeltaMovement(dx / dist * speed, d.y, dz / dist * speed);
        mob.setYRot((float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90F);
    }
}
