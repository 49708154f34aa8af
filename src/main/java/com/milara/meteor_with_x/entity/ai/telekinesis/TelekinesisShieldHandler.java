/*
 * Implements the telekinesis shield. While shield mode is on and items are floating, an incoming
 * hit may be halved and a nearby projectile reflected off a floating item. Mode changes are pushed
 * to the shared item handler so that the wrappers follow the flag. One cooldown gates both
 * defences: a halving sets it to 10 and a deflection sets it to 5, but only applyShieldReduction
 * counts it down, one step per call. While it is positive, deflectProjectile always refuses.
 */
package com.milara.meteor_with_x.entity.ai.telekinesis;

import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.TelekinesisItemEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

public class TelekinesisShieldHandler {

    private final ElementalCreeperKingEntity creeper;
    private final TelekinesisItemHandler itemHandler;

    private boolean shieldMode = false;
    /**
     * Counts calls to applyShieldReduction, not ticks; zero means the shield is ready.
     */
    private int shieldCooldown = 0;

    /**
     * Each live floating item rolls separately, so with n items a hit is halved with chance 1 -
     * 0.7^n; three items give about 66%.
     */
    private static final float REDUCTION_CHANCE = 0.3f;
    private static final float REDUCTION_AMOUNT = 0.5f;
    /**
     * Thorns roll only after a successful halving, so the chance per hit is 0.2 times the halving
     * chance. The thorn deals 2.0 magic damage to the attacker.
     */
    private static final float THORN_CHANCE = 0.2f;
    private static final float THORN_DAMAGE = 2.0f;

    public TelekinesisShieldHandler(ElementalCreeperKingEntity creeper, TelekinesisItemHandler itemHandler) {
        this.creeper = creeper;
        this.itemHandler = itemHandler;
    }

    /**
     * Activating also clears the cooldown so the shield can act at once. Deactivating leaves the
     * cooldown as it is.
     */
    public void activateShieldMode() {
        shieldMode = true;
        shieldCooldown = 0;
        itemHandler.setShieldMode(true);
    }
    public void deactivateShieldMode() {
        shieldMode = false;
        itemHandler.setShieldMode(false);
    }
    public void toggleShieldMode() {
        if (shieldMode) {
            deactivateShieldMode();
        } else {
            activateShieldMode();
        }
    }
    public boolean isShieldModeActive() {
        return shieldMode;
    }
    /**
     * Example with the shield on, 2 live items and damage 10: if the first item rolls under 0.3,
     * the result is 5 and the cooldown becomes 10; otherwise the second item rolls, and if both
     * miss, 10 is returned. Removed wrappers, and wrappers whose source is missing or removed, are
     * skipped without rolling.
     */
    public float applyShieldReduction(float damage, LivingEntity attacker) {
        if (!shieldMode || !itemHandler.hasFloatingItems() || shieldCooldown > 0) {
            // The cooldown still counts down while the shield is off or empty, so it expires
            // across hits in either state.
            if (shieldCooldown > 0) shieldCooldown--;
            return damage;
        }
        for (TelekinesisItemEntity managedItem : itemHandler.getManagedItems()) {
            if (managedItem.isRemoved()) continue;

            ItemEntity sourceItem = managedItem.getSourceItem();
            if (sourceItem == null || sourceItem.isRemoved()) continue;

            if (creeper.getRandom().nextFloat() < REDUCTION_CHANCE) {
                spawnShieldEffect(sourceItem.position());
                shieldCooldown = 10;
                if (attacker != null && creeper.getRandom().nextFloat() < THORN_CHANCE) {
                    attacker.hurt(attacker.damageSources().magic(), THORN_DAMAGE);
                    spawnThornEffect(attacker);
                }
                return damage * REDUCTION_AMOUNT;
            }
        }
        if (shieldCooldown > 0) shieldCooldown--;
        return damage;
    }
    /**
     * Unlike applyShieldReduction, a refusal here does not count the cooldown down.
     */
    public boolean deflectProjectile(Entity projectile) {
        if (!shieldMode || !itemHandler.hasFloatingItems() || shieldCooldown > 0) {
            return false;
        }
        for (TelekinesisItemEntity managedItem : itemHandler.getManagedItems()) {
            if (managedItem.isRemoved()) continue;

            ItemEntity sourceItem = managedItem.getSourceItem();
            if (sourceItem == null || sourceItem.isRemoved()) continue;

            // The first live item within 2 blocks deflects the projectile; items are tried in list
            // order.
            if (sourceItem.distanceTo(projectile) < 2.0) {
                // Mirror the projectile's motion about the direction toward the shielding item
                Vec3 shieldPos = sourceItem.position();
                Vec3 projPos = projectile.position();
                Vec3 toShield = shieldPos.subtract(projPos).normalize();
                Vec3 motion = projectile.getDeltaMovement();
                double dot = motion.dot(toShield);
                // Uses the reflection r = v - 2(v·n)n, where n is the unit vector toward the item.
                // For example, v = (1,0,0) moving toward an item on its +x side gives n = (1,0,0),
                // dot 1, r = (-1,0,0).
                Vec3 reflected = motion.subtract(toShield.scale(2 * dot));

                // Boosts the reflected speed by 20% and adds 0.1 upward, so (-1,0,0) becomes
                // (-1.2,0.1,0).
                projectile.setDeltaMovement(reflected.scale(1.2).add(0, 0.1, 0));
                spawnDeflectEffect(projectile.position());
                shieldCooldown = 5;
                return true;
            }
        }
        return false;
    }
    private void spawnShieldEffect(Vec3 pos) {
        if (creeper.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.CRIT,
                    pos.x, pos.y + 0.5, pos.z, 10, 0.3, 0.3, 0.3, 0.1);
            level.sendParticles(ParticleTypes.ENCHANT,
                    pos.x, pos.y + 0.5, pos.z, 5, 0.2, 0.2, 0.2, 0.05);
            // A null player argument makes the sound heard by every nearby player.
            level.playSound(null, pos.x, pos.y, pos.z,
                    SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 0.7f, 1.2f);
        }
    }
    private void spawnThornEffect(LivingEntity target) {
        if (creeper.level() instanceof ServerLevel level) {
            Vec3 pos = target.position();
            // Particles appear at half the target's bounding-box height, around its middle.
            level.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                    pos.x, pos.y + target.getBbHeight() / 2, pos.z,
                    10, 0.3, 0.3, 0.3, 0.1);
            level.playSound(null, pos.x, pos.y, pos.z,
                    SoundEvents.ITEM_BREAK, SoundSource.HOSTILE, 0.8f, 1.5f);
        }
    }
    private void spawnDeflectEffect(Vec3 pos) {
        if (creeper.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.CRIT,
                    pos.x, pos.y + 0.5, pos.z, 5, 0.3, 0.3, 0.3, 0.1);
            level.playSound(null, pos.x, pos.y, pos.z,
                    SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 0.7f, 1.2f);
        }
    }

    /**
     * Read-only access to the fixed constants; none of them can change at runtime.
     */
    public float getReductionChance() {
        return REDUCTION_CHANCE;
    }
    public float getReductionAmount() {
        return REDUCTION_AMOUNT;
    }
    public float getThornChance() {
        return THORN_CHANCE;
    }
    public float getThornDamage() {
        return THORN_DAMAGE;
    }
}
