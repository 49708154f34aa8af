// Stand-in for the host's net.minecraft.server.MinecraftServer: one flat overworld, its players and the tick loop.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    private final ServerLevel overworld;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private int tickCount;

    public MinecraftServer() {
        Bootstrap.bootStrap();
        overworld = new ServerLevel(this, Level.OVERWORLD);
    }

    public ServerLevel overworld() { return overworld; }

    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    /** Joins a survival player standing on the ground at (0.5, surface, 0.5). */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.setPos(0.5, overworld.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0), 0.5);
        player.setOnGround(true);
        player.connection = new ServerGamePacketListenerImpl(this, player);
        overworld.addNewPlayer(player);
        return player;
    }

    public List<ServerPlayer> getPlayers() { return List.copyOf(overworld.players()); }

    public int getTickCount() { return tickCount; }

    /** One server tick: Pre event, the level (entities, weather, time), Post event, then the queued tasks. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(overworld));
        overworld.tick();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(overworld));
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) break;
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task on Server", e);
            }
        }
    }

    /** Queues a task for the end of the next tick; safe from any thread. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public boolean isRunning() { return running; }

    public void halt() { running = false; }
}
