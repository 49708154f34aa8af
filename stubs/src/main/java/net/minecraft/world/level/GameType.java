// Stand-in for the host's net.minecraft.world.level.GameType: survival, creative, adventure, spectator.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public void updatePlayerAbilities(Abilities a) {
        a.instabuild = this == CREATIVE;
        a.invulnerable = this == CREATIVE || this == SPECTATOR;
        a.mayfly = a.invulnerable;
        // Creative clears flying here, while the game leaves it unchanged.
        a.flying = this == SPECTATOR;
        a.mayBuild = this == SURVIVAL || this == CREATIVE;
    }

    public boolean isCreative() { return this == CREATIVE; }
}
