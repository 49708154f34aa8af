// Stand-in for the host's net.minecraft.world.item.SwordItem: a weapon adding attack damage to a player's hit.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final float attackDamage;

    /** attackDamage is what the sword adds to the player's base damage of 1. */
    public SwordItem(float attackDamage, Properties properties) {
        super(properties.stacksTo(1));
        this.attackDamage = attackDamage;
    }

    public float getAttackDamage() { return attackDamage; }
}
