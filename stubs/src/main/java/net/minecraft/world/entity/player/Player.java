// Stand-in for the host's net.minecraft.world.entity.player.Player: a person with an inventory, abilities and hands.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    @Override
    public Component getName() { return Component.literal(name); }

    public String getScoreboardName() { return name; }

    /** Shows a message in chat or on the action bar. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand; }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else inventory.offhand = stack;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.bypassesInvulnerability();
    }

    /** Right-click on an entity: the entity's own interaction. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        // Unlike Minecraft's Player, this never falls back to using the held item on a living
        // entity when the entity passes.
        InteractionResult result = entity.interact(this, hand);
        return result.consumesAction() ? result : InteractionResult.PASS;
    }

    /** Left-click hit: this player's attack damage plus the held sword's. */
    public void attack(Entity target) {
        if (isSpectator() || target == this) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (getMainHandItem().getItem() instanceof SwordItem sword) damage += sword.getAttackDamage();
        swing(InteractionHand.MAIN_HAND);
        if (target.hurt(damageSources().playerAttack(this), damage)) setLastHurtMob(target);
    }
}
