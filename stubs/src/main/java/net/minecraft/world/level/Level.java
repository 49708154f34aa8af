// Stand-in for the host's net.minecraft.world.level.Level: a flat world of stored blocks, block entities and entities.
package net.minecraft.world.level;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    /** The flat world: grass at this height, dirt for three below it, stone down to the bottom. */
    public static final int GROUND_Y = 63;
    public static final int MIN_Y = -64, MAX_Y = 320;

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final DamageSources damageSources = new DamageSources();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    protected final List<Entity> entities = Collections.synchronizedList(new ArrayList<>());
    private final Map<UUID, Entity> entitiesById = new ConcurrentHashMap<>();
    private final List<PlayedSound> sounds = Collections.synchronizedList(new ArrayList<>());
    protected long gameTime;
    protected boolean raining, thundering;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public long getGameTime() { return gameTime; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public DamageSources damageSources() { return damageSources; }

    public MinecraftServer getServer() { return null; }

    public RandomSource getRandom() { return random; }

    public boolean isRaining() { return raining; }

    public boolean isThundering() { return thundering; }

    public int getMinBuildHeight() { return MIN_Y; }

    public int getMaxBuildHeight() { return MAX_Y; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        int y = pos.getY();
        if (y > GROUND_Y || y < MIN_Y) return Blocks.AIR.defaultBlockState();
        return (y == GROUND_Y ? Blocks.GRASS_BLOCK : y >= GROUND_Y - 3 ? Blocks.DIRT : y == MIN_Y ? Blocks.BEDROCK : Blocks.STONE).defaultBlockState();
    }

    /** Stores the state; an entity block gets a new block entity, a replaced one loses its old one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here, so there are no neighbour or shape updates and nothing goes
        // to clients, while the game acts on these bits.
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity be = blockEntities.remove(pos);
            if (be != null) be.setRemoved();
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity created = eb.newBlockEntity(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(pos, created);
                }
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** One above the highest non-air block of the column. */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every kind counts any non-air block, while the game's
        // motion-blocking and ocean-floor maps skip some blocks.
        int top = GROUND_Y;
        for (BlockPos p : blocks.keySet()) if (p.getX() == x && p.getZ() == z) top = Math.max(top, p.getY());
        for (int y = top; y >= MIN_Y; y--) if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        return MIN_Y;
    }

    public boolean addFreshEntity(Entity entity) {
        Entity same = entitiesById.get(entity.getUUID()); // a removed one no longer counts, as in the game
        if (entity.isRemoved() || same != null && !same.isRemoved()) return false;
        entitiesById.put(entity.getUUID(), entity);
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public Entity getEntity(UUID uuid) {
        Entity e = entitiesById.get(uuid);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Every entity in the level that is not removed, in the order they were added. */
    public List<Entity> getAllEntities() {
        synchronized (entities) {
            return entities.stream().filter(e -> !e.isRemoved()).toList();
        }
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> !e.isSpectator()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public abstract List<? extends Player> players();

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** The nearest non-spectator player within the distance (any distance when negative). */
    public Player getNearestPlayer(double x, double y, double z, double maxDist, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            // Spectators are always skipped here, while the game's predicate overload leaves that
            // to the filter.
            if (p.isSpectator() || filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDist < 0 || d < maxDist * maxDist) && d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    public Player getNearestPlayer(Entity e, double maxDist) { return getNearestPlayer(e.getX(), e.getY(), e.getZ(), maxDist, null); }

    /** Ticks every entity once (new ones from the next tick) and drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) continue;
            e.tickCount++;
            try {
                e.tick();
            } catch (RuntimeException ex) {
                throw new IllegalStateException("Ticking entity " + e, ex);
            }
        }
        synchronized (entities) {
            entities.removeIf(e -> {
                if (!e.isRemoved()) return false;
                entitiesById.remove(e.getUUID(), e);
                return true;
            });
        }
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // No game rules are read here, so mob explosions always destroy blocks and TNT always
        // decays, where the game chooses by its rules.
        Explosion ex = new Explosion(this, source, x, y, z, radius, switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
            case TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            default -> Explosion.BlockInteraction.DESTROY;
        });
        ex.explode();
        ex.finalizeExplosion();
        return ex;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Nothing is sent to clients here, and the sound is only kept in a list that drops its
        // oldest entry past 512.
        synchronized (sounds) {
            if (sounds.size() >= 512) sounds.remove(0);
            sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch, gameTime));
        }
    }

    /** The most recent sounds played in this level (at most 512), oldest first. */
    public List<PlayedSound> getPlayedSounds() {
        synchronized (sounds) {
            return List.copyOf(sounds);
        }
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch, long gameTime) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
