/*
 * Server-side particle helpers for the telekinesis effects. Three static methods send enchant or
 * sweep bursts at a given point, and one instance method sends an aura that matches the boss's
 * current element. Every method first checks for a ServerLevel and does nothing otherwise, because
 * sendParticles is a server-side call that broadcasts to clients.
 */
package com.milara.meteor_with_x.entity.ai.telekinesis;

import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TelekinesisParticleHandler {

    private final ElementalCreeperKingEntity creeper;

    public TelekinesisParticleHandler(ElementalCreeperKingEntity creeper) {
        this.creeper = creeper;
    }

    /**
     * Sends a single particle with a tiny spread, raised 0.2 above the point.
     */
    public static void spawnFloatingParticle(Level level, double x, double y, double z) {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ENCHANT,
                    x, y + 0.2, z, 1, 0.05, 0.05, 0.05, 0.01);
        }
    }
    /**
     * Sends the same burst that pickupNearbyItems emits inline: 10 particles with 0.3 spread,
     * raised 0.5.
     */
    public static void spawnPickupParticle(Level level, double x, double y, double z) {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ENCHANT,
                    x, y + 0.5, z, 10, 0.3, 0.3, 0.3, 0.1);
        }
    }
    /**
     * Layers a sweep burst of 10 with a wider enchant burst of 20 at the same raised point.
     */
    public static void spawnSwordParticle(Level level, double x, double y, double z) {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    x, y + 0.5, z, 10, 0.3, 0.3, 0.3, 0.1);
            serverLevel.sendParticles(ParticleTypes.ENCHANT,
                    x, y + 0.5, z, 20, 0.5, 0.5, 0.5, 0.1);
        }
    }
    /**
     * Particles appear 1 block above the boss's feet. An element with no case here emits nothing.
     */
    public void spawnElementalAura() {
        ElementalCreeperKingEntity.ElementSkill element = creeper.getCurrentElement();
        Vec3 pos = creeper.position();
        if (creeper.level() instanceof ServerLevel level) {
            switch (element) {
                case THUNDER:
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            pos.x, pos.y + 1.0, pos.z, 2, 0.3, 0.5, 0.3, 0.01);
                    break;
                case FIRE:
                    level.sendParticles(ParticleTypes.FLAME,
                            pos.x, pos.y + 1.0, pos.z, 3, 0.3, 0.5, 0.3, 0.01);
                    break;
                case WIND:
                    level.sendParticles(ParticleTypes.CLOUD,
                            pos.x, pos.y + 1.0, pos.z, 3, 0.5, 0.5, 0.5, 0.01);
                    break;
                // Water uses a particle speed of 0.1, higher than the 0.01 used by the other three
                // elements.
                case WATER:
                    level.sendParticles(ParticleTypes.BUBBLE,
                            pos.x, pos.y + 1.0, pos.z, 3, 0.3, 0.5, 0.3, 0.1);
                    break;
            }
        }
    }
}
