// Stand-in for the host's net.minecraft.core.particles.ParticleOptions: what a particle packet names.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}
