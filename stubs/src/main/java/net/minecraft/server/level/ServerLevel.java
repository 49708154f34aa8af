// Stand-in for the host's net.minecraft.server.level.ServerLevel: the server's level with players, particles and weather.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = Collections.synchronizedList(new ArrayList<>());
    private int clearWeatherTime, rainTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public List<ServerPlayer> players() { return players; }

    public void addNewPlayer(ServerPlayer player) {
        if (addFreshEntity(player)) players.add(player);
    }

    /** Particles have no client to draw them here; returns the number of players they would reach. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return players.size();
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** One level tick: entities, then weather timers, then the game time. */
    public void tick() {
        tickEntities();
        players.removeIf(p -> p.isRemoved());
        if (clearWeatherTime > 0) clearWeatherTime--;
        if (rainTime > 0 && --rainTime == 0) {
            raining = !raining;
            if (!raining) thundering = false;
        }
        gameTime++;
    }
}
