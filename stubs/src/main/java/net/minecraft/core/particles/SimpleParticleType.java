// Stand-in for the host's net.minecraft.core.particles.SimpleParticleType: a particle without parameters.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
