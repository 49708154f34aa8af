// Stand-in for the host's net.minecraft.world.damagesource.DamageSources: factories for the damage kinds.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;

public class DamageSources {
    /**
     * Sources carry only a message id; the game's hold a registered damage type whose tags drive
     * checks like fire and bypassing invulnerability.
     */
    private static DamageSource of(String id) { return new DamageSource(id, null, null); }

    public DamageSource generic() { return of("generic"); }

    public DamageSource genericKill() { return of("genericKill"); }

    public DamageSource fellOutOfWorld() { return of("outOfWorld"); }

    public DamageSource magic() { return of("magic"); }

    public DamageSource onFire() { return of("onFire"); }

    public DamageSource lightningBolt() { return of("lightningBolt"); }

    public DamageSource flyIntoWall() { return of("flyIntoWall"); }

    public DamageSource drown() { return of("drown"); }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }

    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }

    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(causing != null && direct != null ? "explosion.player" : "explosion", direct, causing);
    }

    public DamageSource explosion(Explosion explosion) {
        return explosion == null ? explosion(null, null) : explosion(explosion.getDirectSourceEntity(), explosion.getIndirectSourceEntity());
    }
}
