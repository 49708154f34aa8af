/*
 * Owns one of each telekinesis handler for a single boss entity and forwards calls to them. The
 * item handler is built first because the attack and shield handlers receive it and share its
 * lists; the particle handler gets only the boss. tick runs only on the server. releaseAll drops
 * the items and then turns shield mode off in both the shield handler and the item handler.
 */
package com.milara.meteor_with_x.entity.ai.telekinesis;

import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

public class TelekinesisManager {

    private final ElementalCreeperKingEntity creeper;
    private final TelekinesisItemHandler itemHandler;
    private final TelekinesisAttackHandler attackHandler;
    private final TelekinesisShieldHandler shieldHandler;
    private final TelekinesisParticleHandler particleHandler;

    public TelekinesisManager(ElementalCreeperKingEntity creeper) {
        this.creeper = creeper;
        this.itemHandler = new TelekinesisItemHandler(creeper);
        this.attackHandler = new TelekinesisAttackHandler(creeper, itemHandler);
        this.shieldHandler = new TelekinesisShieldHandler(creeper, itemHandler);
        this.particleHandler = new TelekinesisParticleHandler(creeper);
    }

    /**
     * Does nothing on the client. Pruning comes first so that the attack handler's tick reads
     * lists already cleared of dead wrappers.
     */
    public void tick() {
        if (!creeper.level().isClientSide()) {
            itemHandler.updateFloatingItems(creeper.tickCount);
            attackHandler.tick();
        }
    }
    public void pickupNearbyItems() {
        itemHandler.pickupNearbyItems();
    }

    /**
     * Releasing first empties the item list, so the shield deactivation that follows pushes its
     * flag to no wrappers. It still resets both stored flags, so later pickups start with the
     * shield off.
     */
    public void releaseAll() {
        itemHandler.releaseAll();
        shieldHandler.deactivateShieldMode();
    }
    public void smartAttack(LivingEntity target) {
        attackHandler.smartAttack(target);
    }
    public void thousandSwordsAttack(LivingEntity target) {
        attackHandler.thousandSwordsAttack(target);
    }
    public void throwTNTAtTarget(LivingEntity target) {
        attackHandler.throwTNTAtTarget(target);
    }
    public void throwBlocksAtTarget(LivingEntity target) {
        attackHandler.throwBlocksAtTarget(target);
    }
    public void throwItemsAtTarget(LivingEntity target) {
        attackHandler.throwItemsAtTarget(target);
    }
    /**
     * This comes from the boss entity itself, not from any handler.
     */
    public boolean hasSwordStormUses() {
        return creeper.hasSwordStormUses();
    }
    public boolean hasSwords() {
        return itemHandler.hasSwords();
    }
    public boolean hasFloatingItems() {
        return itemHandler.hasFloatingItems();
    }
    public boolean hasTNT() {
        return itemHandler.hasTNT();
    }
    public boolean hasBlocks() {
        return itemHandler.hasBlocks();
    }
    public int getFloatingItemCount() {
        return itemHandler.getFloatingItemCount();
    }
    public List<ItemEntity> getFloatingItemEntities() {
        return itemHandler.getFloatingItemEntities();
    }
    public TelekinesisItemHandler getItemHandler() {
        return itemHandler;
    }
    public TelekinesisAttackHandler getAttackHandler() {
        return attackHandler;
    }
    public TelekinesisShieldHandler getShieldHandler() {
        return shieldHandler;
    }
    public TelekinesisParticleHandler getParticleHandler() {
        return particleHandler;
    }

    public void activateShieldMode() {
        shieldHandler.activateShieldMode();
    }
    public void deactivateShieldMode() {
        shieldHandler.deactivateShieldMode();
    }
    public void toggleShieldMode() {
        shieldHandler.toggleShieldMode();
    }
    public boolean isShieldModeActive() {
        return shieldHandler.isShieldModeActive();
    }
    /**
     * Both shield calls share one cooldown, so a successful halving or deflection blocks the other
     * defence until the cooldown runs out.
     */
    public float applyShieldReduction(float damage, LivingEntity attacker) {
        return shieldHandler.applyShieldReduction(damage, attacker);
    }
    public boolean deflectProjectile(Entity projectile) {
        return shieldHandler.deflectProjectile(projectile);
    }
}
