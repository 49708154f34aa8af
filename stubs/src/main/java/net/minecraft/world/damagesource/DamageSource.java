// Stand-in for the host's net.minecraft.world.damagesource.DamageSource: the kind and cause of damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() { return msgId; }

    /** The entity responsible (e.g. the attacker, or the owner of a projectile). */
    public Entity getEntity() { return causingEntity; }

    public Entity getDirectEntity() { return directEntity; }

    public boolean isFire() { return msgId.equals("onFire") || msgId.equals("inFire") || msgId.equals("lava"); }

    /** Ignores invulnerability (killing commands and the void). */
    public boolean bypassesInvulnerability() { return msgId.equals("genericKill") || msgId.equals("outOfWorld"); }

    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
