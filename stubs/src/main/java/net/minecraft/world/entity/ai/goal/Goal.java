// Stand-in for the host's net.minecraft.world.entity.ai.goal.Goal: one AI behaviour with start, tick and stop.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public boolean isInterruptable() { return true; }

    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }

    public void setFlags(EnumSet<Flag> f) {
        flags.clear();
        flags.addAll(f);
    }

    public EnumSet<Flag> getFlags() { return flags; }

    /** The game runs goals every other tick and halves their delays; this host ticks them every tick. */
    protected static int reducedTickDelay(int ticks) { return ticks; }

    protected int adjustedTickDelay(int ticks) { return ticks; }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
