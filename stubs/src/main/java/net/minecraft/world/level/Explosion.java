// Stand-in for the host's net.minecraft.world.level.Explosion: hurts and pushes entities around a point, clears blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    /** Entities within twice the radius take (i*i + i)/2 * 14r + 1 damage, i falling from 1 at the centre to 0. */
    public void explode() {
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        // Blocks in between do not shield entities here, while the game scales impact by how much
        // of each entity the blast sees.
        for (Entity e : level.getEntities(source, new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1), e -> true)) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            e.hurt(level.damageSources().explosion(this), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = e.position().subtract(center).normalize();
            double resist = e instanceof LivingEntity l && l.hasAttribute(Attributes.KNOCKBACK_RESISTANCE) ? l.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) : 0;
            e.addDeltaMovement(push.scale(impact * (1.0 - resist)));
        }
        if (blockInteraction == BlockInteraction.DESTROY || blockInteraction == BlockInteraction.DESTROY_WITH_DECAY) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.containing(x, y, z);
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                BlockPos p = c.offset(dx, dy, dz);
                // Explosion resistance is not checked, so any non-air block in the sphere goes,
                // bedrock too.
                if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.getBlockState(p).isAir()) toBlow.add(p);
            }
        }
    }

    public void finalizeExplosion() {
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4.0F, 0.7F);
        // Blocks become air with no drops, and the pitch is fixed, where the game randomises it.
        for (BlockPos p : toBlow) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
    }

    public List<BlockPos> getToBlow() { return toBlow; }

    public Entity getDirectSourceEntity() { return source; }

    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof PrimedTnt tnt) return tnt.getOwner();
        return source instanceof LivingEntity l ? l : null;
    }

    public enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK
    }
}
