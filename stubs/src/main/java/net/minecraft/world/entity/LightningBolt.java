// Stand-in for the host's net.minecraft.world.entity.LightningBolt: strikes the entities near it on its first tick.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setVisualOnly(boolean v) { visualOnly = v; }

    public void setCause(ServerPlayer player) { cause = player; }

    public ServerPlayer getCause() { return cause; }

    @Override
    public void tick() {
        super.tick();
        if (tickCount != 1 || !(level() instanceof ServerLevel serverLevel)) return;
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 10000F, 0.8F);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.WEATHER, 2F, 0.5F);
        if (!visualOnly) {
            AABB area = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 6 + 3, getZ() + 3);
            for (Entity e : level().getEntities(this, area, Entity::isAlive)) {
                if (NeoForge.EVENT_BUS.post(new EntityStruckByLightningEvent(e, this)).isCanceled()) continue;
                e.thunderHit(serverLevel, this);
            }
        }
        // The bolt is discarded on its first tick in this stub, whereas Minecraft keeps a bolt for
        // several ticks and can also light fires.
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
